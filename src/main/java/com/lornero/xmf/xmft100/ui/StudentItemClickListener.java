package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.StudentInfo;

import io.rong.imkit.RongIM;

/**
 * Listener that opens a private chat with the selected student when the user
 * taps on a list item.
 */
final class StudentItemClickListener implements AdapterView.OnItemClickListener
{
    final StudentListActivity activity;

    StudentItemClickListener( StudentListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void onItemClick( AdapterView adapterView, View view, int i, long l )
    {
        // Position 0 is skipped and the rest shift down by one, because the list index runs one
        // ahead of filteredStudents.
        if ( i > 0 )
        {
            int selectedIndex = i - 1;
            StudentInfo si = (StudentInfo) activity.filteredStudents.get( selectedIndex );
            RongIM.getInstance().startPrivateChat( activity, ( si.getStudentId() + "" ), "标题" );
        }
    }
}

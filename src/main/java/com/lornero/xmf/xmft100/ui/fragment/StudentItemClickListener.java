/*
 * Tapping a student row opens a RongIM private chat with that student's id and name.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.StudentInfo;

import io.rong.imkit.RongIM;

final class StudentItemClickListener implements AdapterView.OnItemClickListener {

	final StudentFragment fragment;

	StudentItemClickListener(StudentFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView adapterView, View itemView, int paramInt,
								long _long) {
		// Position 0 is skipped and the other positions shift down by one, so position 3 reads
		// filteredStudents index 2.
		if (paramInt > 0) {
			StudentInfo studentInfo = (StudentInfo) fragment.filteredStudents.get(paramInt - 1);
			RongIM.getInstance().startPrivateChat(fragment.activity, studentInfo.getStudentId() + "", studentInfo.getStudentName());
		}
	}

}

/*
 * Opens a tapped homework item in ChooseActivity, but only when the local database already holds a
 * record for that assignment, user and class. The item's AssignmentInfo is read from the row
 * view's tag, so the adapter must store it under the vila_tv_name id.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AssignmentInfo;

/**
 * 作业点击事件.
 */
final class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    HomeItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //doubleClick
        if (CommonUtils.isFastDoubleClick()) {
            // Returns early when CommonUtils reports a fast double click, so a quick repeat tap
            // opens nothing.
            return;
        }
        AssignmentInfo info = (AssignmentInfo) view.getTag(R.id.vila_tv_name);
        AssignmentInfo cached = MyApplication.getDbHelper().queryTextbook(info.getAssignmentId(), info.getUserId(), info.getClassId());
        Log.v("--open--",info.getStatusId()+","+info.getAssignmentId()+","+info.getUserId()+","+info.getClassId());
        // When no database record exists, the tap does nothing. downLoadMode is always 0 here, and
        // the submitted and corrected counts come from the tapped item, not from the database
        // record.
        if(cached != null){
            Intent intent = new Intent(activity,ChooseActivity.class);
            intent.putExtra("assignmentId",info.getAssignmentId());
            intent.putExtra("classId", info.getClassId());
            intent.putExtra("downLoadMode",0);
            intent.putExtra("submittedCount",info.getSubmittedCount());
            intent.putExtra("correctedCount",info.getCorrectedCount());
            activity.startActivity(intent);
        }
    }
}

/*
 * Opens a downloaded assignment in ChooseActivity, passing its assignment and class ids, its
 * submitted and corrected counts, and downLoadMode 0. The counts are captured when getView binds
 * the row, so they reflect that bind and not later changes.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.ui.ChooseActivity;

final class OpenAssignmentClickListener implements View.OnClickListener {
	final com.lornero.xmf.xmft100.model.AssignmentInfo assignment;
	final AssignmentListAdapter adapter;
	final String submittedCount;
	final String correctedCount;

	OpenAssignmentClickListener(
			AssignmentListAdapter adapter,
			com.lornero.xmf.xmft100.model.AssignmentInfo assignment,
			String submittedCount, String correctedCount) {
		this.adapter = adapter;
		this.assignment = assignment;
		this.submittedCount = submittedCount;
		this.correctedCount = correctedCount;
	}

	@Override
	public final void onClick(View v) {
		// Rapid repeat taps are dropped by the shared double-click guard before any database work.
		if (CommonUtils.isFastDoubleClick()) return;
		Log.v("--open--",  assignment.getStatusId() + ","
						+ assignment.getAssignmentId() + ","
						+ assignment.getUserId() + ","
						+ assignment.getClassId());
		
		// The activity starts only if a textbook row exists for this assignment, user and class,
		// as parseAssignmentJson writes after a download. Otherwise the tap does nothing.
		if(MyApplication.getDbHelper().queryTextbook(
				assignment.getAssignmentId(),
				assignment.getUserId(), assignment.getClassId()) != null){
			Intent intent = new Intent(adapter.context, ChooseActivity.class);
			intent.putExtra("assignmentId", assignment.getAssignmentId());
			intent.putExtra("classId", assignment.getClassId());
			intent.putExtra("downLoadMode", 0);
			intent.putExtra("submittedCount", submittedCount);
			intent.putExtra(
					"correctedCount", correctedCount);
			adapter.context.startActivity(intent);
		}
	}
}

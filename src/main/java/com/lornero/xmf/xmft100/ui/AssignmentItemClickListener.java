/*
 * Handles a tap on a student in the assignment's student grid. If that student's answers are
 * already loaded, it stores the student id, grid position and first question id on the activity
 * and posts message 12, which ChooseMessageHandler turns into opening the answer screen. Otherwise
 * it may offer the download dialog.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.StudentInfo;

final class AssignmentItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    AssignmentItemClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Negative positions are ignored, so students.get is only reached with a non-negative
        // index.
        if (position >= 0) {
            StudentInfo stu = (StudentInfo) activity.students.get(position);
            if (ChooseActivity.isAnswerLoaded(activity, stu.getStudentId())) {
                activity.stuId = stu.getStudentId();
                Log.v("--76", "" + activity.stuId);
                activity.selectedPosition = position;
                activity.questionId = activity.getFirstQuestionId();
                // The answer screen is requested only when the first question id is not "0". With
                // "0", the tap just updates the selection fields.
                if (!activity.questionId.equals("0")) {
                    Message msg = new Message();
                    msg.what = 12;
                    activity.handler.sendMessage(msg);
                }
            } else {
                // For a student whose answers are not loaded, the download dialog is skipped when
                // the level is 5 or the assignment type is "4". Any other combination offers it.
                if (stu.getLevel() != 5 && !activity.assignmentInfo.getAssignmentType().equals("4")) {
                    activity.showDownloadDialog();
                }
            }
        }
    }
}

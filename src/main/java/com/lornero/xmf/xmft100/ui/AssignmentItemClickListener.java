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
        if (position >= 0) {
            StudentInfo stu = activity.students.get(position);
            if (ChooseActivity.isStudentSelectable(activity, stu.getStudentId())) {
                activity.studentId = stu.getStudentId();
                Log.v("--76", "" + activity.studentId);
                activity.selectedPosition = position;
                activity.questionId = activity.getQuestionId();
                if (!activity.questionId.equals("0")) {
                    Message msg = new Message();
                    msg.what = 12;
                    activity.handler.sendMessage(msg);
                }
            } else {
                if (stu.getLevel() != 5 && !activity.userInfo.getRole().equals("4")) {
                    activity.showNotAllowed();
                }
            }
        }
    }
}

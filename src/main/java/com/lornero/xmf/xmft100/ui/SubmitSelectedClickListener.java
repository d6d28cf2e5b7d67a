package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.model.AssignmentDetail;

final class SubmitSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SubmitSelectedClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingSubmits = activity.checkedStudents.size();
        if (activity.pendingSubmits == 0 || activity.submitting) {
            activity.submitDialog.dismiss();
            return;
        }
        String desc = activity.commentInput.getText().toString().trim();
        ChooseActivity.prepareSubmit(activity);
        ChooseActivity.showProgress(activity, activity.submitMessage);
        for (AssignmentDetail checkedStudent : activity.checkedStudents) {
            activity.new SubmitTask(
                    checkedStudent, desc, activity.ratingBar.getRating()).execute();
        }
        activity.submitDialog.dismiss();
    }
}

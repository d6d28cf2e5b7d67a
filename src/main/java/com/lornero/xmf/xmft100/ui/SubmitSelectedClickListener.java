/*
 * Saves the same feedback text and rating-bar score for every student chosen in the correction
 * dialog, with one SaveScoreTask per student.
 */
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
        // correctPending equals the batch size and is counted down by message 22 in
        // ChooseMessageHandler. An empty choice, or a batch already being corrected, only closes
        // the dialog.
        activity.correctPending = activity.correctSelected.size();
        if (activity.correctPending == 0 || activity.correcting) {
            activity.correctDialog.dismiss();
            return;
        }
        // The trimmed feedback is read once before the loop, so every task gets the same text.
        String desc = activity.feedbackEdit.getText().toString().trim();
        ChooseActivity.markCorrecting(activity);
        ChooseActivity.showProgress(activity, activity.correctingInfo);
        for (AssignmentDetail checkedStudent : activity.correctSelected) {
            activity.new SaveScoreTask(
                    checkedStudent, desc, activity.ratingBar.getRating()).execute();
        }
        activity.correctDialog.dismiss();
    }
}

/*
 * Starts one SubmitAnswerTask per record chosen in the upload dialog, after showing the submitting
 * progress.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.model.AssignmentDetail;

final class ReportSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    ReportSelectedClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        // uploadPending starts at the batch size, and ChooseMessageHandler decrements it on every
        // 8 or 9 message, success or failure. An empty selection or an upload already in progress
        // only dismisses the dialog.
        activity.uploadPending = activity.uploadSelected.size();
        if (activity.uploadPending == 0 || activity.uploading) {
            activity.uploadDialog.dismiss();
            return;
        }
        ChooseActivity.markUploading(activity);
        ChooseActivity.showProgress(activity, activity.submittingInfo);
        for (AssignmentDetail checkedReport : activity.uploadSelected) {
            activity.new SubmitAnswerTask(
                    checkedReport
            ).execute();
        }
        activity.uploadDialog.dismiss();
    }
}

/*
 * Starts one DownloadAssignmentTask per student chosen in the download dialog, after showing the
 * progress overlay with a start message.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AssignmentDetail;

final class DownloadSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    DownloadSelectedClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        // downloadPending is set to the batch size before any task starts, because
        // ChooseMessageHandler counts it down on each message 3 or 4. For example, three selected
        // students need three messages.
        activity.downloadPending = activity.downloadSelected.size();
        // An empty selection, or a batch that is already downloading, only closes the dialog.
        if (activity.downloadPending == 0 || activity.downloading) {
            activity.downloadDialog.dismiss();
            return;
        }
        ChooseActivity.markDownloading(activity);
        ChooseActivity.showProgress(activity, activity.downloadingInfo);
        activity.progressInfoText.setText(activity.getResources().getText(R.string.start_downLoad));
        activity.progressInfoText.setVisibility(View.VISIBLE);
        for (AssignmentDetail checkedDownload : activity.downloadSelected) {
            ChooseActivity.DownloadAssignmentTask task = activity.new DownloadAssignmentTask(
                    checkedDownload
            );
            task.execute();
        }
        activity.downloadDialog.dismiss();
    }
}

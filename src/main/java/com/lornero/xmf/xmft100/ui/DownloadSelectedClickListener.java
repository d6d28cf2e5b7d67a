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
        activity.pendingDownloads = activity.checkedDownloads.size();
        if (activity.pendingDownloads == 0 || activity.downloading) {
            activity.downloadDialog.dismiss();
            return;
        }
        ChooseActivity.prepareDownload(activity);
        ChooseActivity.showProgress(activity, activity.downloadMessage);
        activity.progressText.setText(activity.getResources().getText(R.string.start_downLoad));
        activity.progressText.setVisibility(View.VISIBLE);
        for (AssignmentDetail checkedDownload : activity.checkedDownloads) {
            ChooseActivity.DownloadTask task = activity.new DownloadTask(
                    checkedDownload
            );
            task.execute();
        }
        activity.downloadDialog.dismiss();
    }
}

/*
 * Download button of the update prompt: replaces the prompt with a progress dialog and starts the
 * APK download on a new thread.
 */
package com.lornero.xmf.xmft100.update;

import android.content.DialogInterface;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.widget.progress.ProgressDialogBuilder;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final AppUpdater owner;

    DownloadConfirmListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ProgressDialogBuilder pb = new ProgressDialogBuilder(
                owner.context);
        pb.setTitle(owner.context.getString(R.string.download_version_info));
        pb.setCancelButton(owner.context.getString(R.string.cancel), new CancelListener(owner));
        // progressBar must be set before the thread starts, because handler message 1 writes to it
        // after every chunk.
        owner.progressDialog = pb.create();
        owner.progressBar = pb.getProgressBar();
        owner.progressDialog.show();
        owner.downloadThread = new Thread(owner.downloadRunnable);
        owner.downloadThread.start();
    }
}

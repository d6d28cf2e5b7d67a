/*
 * Cancel button of the download progress dialog: closes the dialog and sets the flag that
 * DownloadTask checks after each chunk.
 */
package com.lornero.xmf.xmft100.update;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final AppUpdater owner;

    CancelListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.cancelled = true;
    }
}

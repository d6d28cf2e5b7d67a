/*
 * Later button of the update prompt: it only closes the dialog, so no download starts and no state
 * changes.
 */
package com.lornero.xmf.xmft100.update;

import android.content.DialogInterface;

final class LaterListener implements DialogInterface.OnClickListener {
    final AppUpdater owner;

    LaterListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

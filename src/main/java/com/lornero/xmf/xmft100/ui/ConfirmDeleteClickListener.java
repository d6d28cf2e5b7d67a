/*
 * Starts deleting the current assignment when the user confirms the delete dialog, whichever
 * button index is reported.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final ChooseActivity activity;

    ConfirmDeleteClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChooseActivity.startDelete(activity);
    }
}

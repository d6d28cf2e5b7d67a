/*
 * A dialog button listener for LoginActivity whose click callback does nothing. It only keeps a
 * reference to the activity.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;

/**
 * 操作对话框.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    NoOpDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

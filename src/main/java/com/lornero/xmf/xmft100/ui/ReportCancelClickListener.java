/*
 * Closes the upload selection dialog without submitting anything. uploadSelected keeps its
 * contents.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class ReportCancelClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    ReportCancelClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.uploadDialog.dismiss();
    }
}

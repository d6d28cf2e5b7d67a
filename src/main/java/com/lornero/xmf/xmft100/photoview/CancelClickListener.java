/*
 * Cancel button of the reminder-selection dialog: it only dismisses the dialog, so no request is
 * sent.
 */
package com.lornero.xmf.xmft100.photoview;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final ViewPagerFCActivity activity;

    CancelClickListener(ViewPagerFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.dismiss();
    }
}

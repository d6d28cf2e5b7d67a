/*
 * Closes the download selection dialog without starting anything. downloadSelected keeps its
 * contents.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class DownloadCancelClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    DownloadCancelClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.downloadDialog.dismiss();
    }
}

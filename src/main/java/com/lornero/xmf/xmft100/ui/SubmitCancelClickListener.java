/*
 * Closes the correction dialog without saving any scores. correctSelected is not cleared.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class SubmitCancelClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SubmitCancelClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.correctDialog.dismiss();
    }
}

/*
 * Hides the activity's moreChooseLayout panel on a click if it is visible; a panel that is already
 * hidden is left as it is, so repeated clicks change nothing.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class PanelHideClickListener implements View.OnClickListener {
    final AnswerActivity activity;

    PanelHideClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE)
            activity.moreChooseLayout.setVisibility(View.GONE);
    }
}

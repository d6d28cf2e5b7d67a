/*
 * Toggles moreChooseLayout between visible and gone on each click, then hides the soft keyboard
 * whichever way the panel went.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PanelToggleClickListener implements View.OnClickListener {
    final AnswerActivity activity;

    PanelToggleClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE)
            activity.moreChooseLayout.setVisibility(View.GONE);
        else
            activity.moreChooseLayout.setVisibility(View.VISIBLE);
        // Uses the focused view, or the tapped view when nothing in the window holds focus.
        View focus = activity.getCurrentFocus();
        // HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED.
        activity.inputMethodManager.hideSoftInputFromWindow(
                (focus != null ? focus : view).getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

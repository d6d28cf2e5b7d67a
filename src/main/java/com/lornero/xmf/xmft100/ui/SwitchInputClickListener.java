/*
 * Switches the answer input between text and voice on each click. When the text field is visible
 * it is replaced by the recording layout, the voice button by the keyboard button, and the soft
 * keyboard is hidden; otherwise the text field returns, takes focus and gets the keyboard. Either
 * way the more panel is closed.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SwitchInputClickListener implements View.OnClickListener {
    final AnswerActivity activity;

    SwitchInputClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.messageInput.getVisibility() == View.VISIBLE) {
            activity.messageInput.setVisibility(View.GONE);
            activity.recordingLayout.setVisibility(View.VISIBLE);
            activity.voiceButton.setVisibility(View.GONE);
            activity.keyboardButton.setVisibility(View.VISIBLE);
            // The clicked view's window token is used, since no view may have focus here.
            activity.inputMethodManager.hideSoftInputFromWindow(view
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.messageInput.setVisibility(View.VISIBLE);
            activity.recordingLayout.setVisibility(View.GONE);
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.keyboardButton.setVisibility(View.GONE);
            // requestFocus comes first because showSoftInput only acts on a view that has focus.
            activity.messageInput.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.messageInput, 0);
        }
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE)
            activity.moreChooseLayout.setVisibility(View.GONE);
    }
}

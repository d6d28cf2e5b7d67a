/*
 * When the comment input popup closes, toggles the soft keyboard again to undo the toggle made
 * when comment() opened it. It uses activity.inputMethodManager, which comment() assigns before
 * attaching this listener.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

final class SoftInputDismissListener implements PopupWindow.OnDismissListener {
	final FriendCircleActivity activity;

	SoftInputDismissListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		// A toggle rather than an explicit hide, so the result depends on the keyboard's state at
		// that moment.
		activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}

package com.lornero.xmf.xmft100.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * This class is responsible for dismiss popup window on touch listener.
 * 
 */
final class PopupDismissOnTouchListener implements View.OnTouchListener {
	final FriendCircleActivity activity;
	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	PopupDismissOnTouchListener(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The popup may not exist yet, so it is checked for null before dismissing.
		if (this.activity.replyPopup != null)
			this.activity.replyPopup.dismiss();
		// Returning false lets the touch reach the view as usual.
		return false;
	}
}

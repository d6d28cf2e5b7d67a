package com.lornero.xmf.xmft100.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * This class is responsible for touching listener of the popup window.
 * 
 */
final class PopupDismissOnTouchAltListener implements View.OnTouchListener {
	final FriendCircleActivity activity;
	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	PopupDismissOnTouchAltListener(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The check avoids a crash when no reply popup has been created.
		if (this.activity.replyPopup != null)
			this.activity.replyPopup.dismiss();
		// The event is not consumed, so normal touch handling still runs.
		return false;
	}
}

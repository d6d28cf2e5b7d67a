package com.lornero.xmf.xmft100.friendcircle.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * This class is responsible for the back key dismiss on key listener.
 * 
 */
final class BackKeyDismissListener implements View.OnKeyListener {
	final FriendCircleActivity activity;
	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	BackKeyDismissListener(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of back dismisses, so the popup is not dismissed twice for one press.
        if (event.getAction() == KeyEvent.ACTION_DOWN
        		&& keyCode == KeyEvent.KEYCODE_BACK){
        	this.activity.replyPopup.dismiss();
		}
		// Returning false leaves back handling to the rest of the system as well.
		return false;
	}
}

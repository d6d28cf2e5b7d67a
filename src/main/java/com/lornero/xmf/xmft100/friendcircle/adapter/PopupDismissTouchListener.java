/*
 * Closes the adapter's reply popup on any touch of the comment list; returning false leaves the
 * event to the list's normal handling.
 */
package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener
	implements android.view.View.OnTouchListener {
	final FriendCircleInfoAdapter owner;
	
	PopupDismissTouchListener(final FriendCircleInfoAdapter owner) {
		
		this.owner = owner;
	}
	
	public final boolean onTouch(final View param, final MotionEvent param2) {
		
		owner.replyPopup.dismiss();
		
		return false;
	}
}

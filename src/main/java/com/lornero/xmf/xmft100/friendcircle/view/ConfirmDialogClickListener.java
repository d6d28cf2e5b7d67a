package com.lornero.xmf.xmft100.friendcircle.view;

import android.content.DialogInterface;

/**
 * Description: This class is responsible for the comment deletion dialog listener.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final FriendCircleActivity activity;
	/**
	 * The label and detail are kept from when the dialog was built and passed to deleteComment
	 * unchanged.
	 */
	final String label;
	final String detail;
    /**
     * Constructor
     * @param activity	{@link FriendCircleActivity}
     */
	ConfirmDialogClickListener(FriendCircleActivity activity, String label, String detail){
		this.activity = activity;
		this.label = label;
		this.detail = detail;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The pressed button is ignored, so this listener should only be set on the confirm
		// button.
		this.activity.deleteComment(label, detail);
	}
}

/*
 * Click handler for the comment popup's Send button, created afresh by each comment() call with
 * the target message and reply user. It reads the current input text, starts sendComment with it,
 * and closes the input popup.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

final class SendCommentClickListener implements View.OnClickListener {
	final FriendCircleActivity activity;
	final String messageId;
	final String replyName;
	final String replyUserId;

	SendCommentClickListener(
			FriendCircleActivity activity, 
			String messageId,
			String replyName,
			String replyUserId) {
		this.activity = activity;
		this.messageId = messageId;
		this.replyName = replyName;
		this.replyUserId = replyUserId;
	}

	@Override
	public final void onClick(View v) {
		String msg = activity.replyInput.getText().toString();
        // An empty field does nothing and keeps the popup open; text made only of spaces is not
        // empty and is sent.
        if (!TextUtils.isEmpty(msg)) {
            Log.i("8888", "comment:" + msg);
            activity.sendComment(messageId, msg, replyName, replyUserId);
            // Dismissing the popup fires SoftInputDismissListener, which toggles the keyboard
            // back.
            activity.inputPopup.dismiss();
        }
	}

}

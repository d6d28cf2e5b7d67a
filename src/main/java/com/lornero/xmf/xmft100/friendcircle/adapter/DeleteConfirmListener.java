/*
 * Handles the positive button of the delete confirmation: reads the CourseInfo stored in the
 * clicked view's tag and asks the adapter's ActionListener to delete that feed by its course id.
 */
package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.lornero.xmf.xmft100.model.CourseInfo;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final FriendCircleInfoAdapter owner;
	final View view;
	DeleteConfirmListener(final FriendCircleInfoAdapter owner, final View view) {
		this.owner = owner;
		this.view = view;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		CourseInfo feed = (CourseInfo) view.getTag();
		owner.listener.deleteFeed(feed.getCourseId());
	}
}

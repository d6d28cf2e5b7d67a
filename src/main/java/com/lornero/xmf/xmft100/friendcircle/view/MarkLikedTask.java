/*
 * Sets the pinned flag on the first CourseInfo in activity.moments whose id equals messageId,
 * working on the thread that runs the task, with no network call. It sends HANDLE_MARK_PRIVATE
 * only when the flag actually changes, so repeat calls for an already pinned message trigger no
 * refresh. If no id matches, nothing happens.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import com.lornero.xmf.xmft100.model.CourseInfo;

import java.util.List;

final class MarkLikedTask implements Runnable {
	final FriendCircleActivity activity;
	final String messageId;

	MarkLikedTask(FriendCircleActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		// update ui
		for (CourseInfo course: (List<CourseInfo>)activity.moments) {
			if (!messageId.equals(course.getCourseId())) {
				continue;
			} else {
				// Only a false-to-true change produces a message to the handler.
				if (!course.getPinned()) {
					course.setPinned(true);
					activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_MARK_PRIVATE);
				}
				// Stops at the first match whether or not the flag changed.
				break;
			}
		}
	}
}

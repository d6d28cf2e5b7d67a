/*
 * Deletes one comment on the server from a worker thread, first sending
 * HANDLE_DELETE_COMMENT_PROCESSING so the handler shows a spinner. When errorCode is 0, it copies
 * every CourseInfo in activity.moments into a new list. For the course whose id matches, it first
 * swaps in an attachment list without the records whose note equals messageCommentId. The old and
 * new lists are passed to CommonUtils.replaceList with the handler, and then
 * HANDLE_DELETE_COMMENT_SUCC makes the handler re-filter and hide the spinner. Other error codes
 * and exceptions send HANDLE_DELETE_COMMENT_FAILED.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.StatusRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class DeleteCommentTask implements Runnable {
	final FriendCircleActivity activity;
	final String messageCommentId;
	final String messageId;

	/**
	 * The comment id comes before the message id here; FriendCircleActivity.deleteComment passes
	 * its arguments in that order.
	 */
	DeleteCommentTask(FriendCircleActivity activity, String messageCommentId, String messageId) {
		this.activity = activity;
		this.messageCommentId = messageCommentId;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		try {
			// Sent before the blocking request, so the spinner is visible while the deletion is
			// under way.
			this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_COMMENT_PROCESSING);
			// The session token comes from getTokenId.
			String tokenId = AppSession.getInstance().getTokenId();
			Log.i("--00001--", "messageCommentId:" + messageCommentId);
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?deleteClsMsgComment=";
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", tokenId);
			params.put("messageCommentId", messageCommentId);
			String response = CommonUtils.postWithTimeout(url, params, -1 ,- 1);
			Log.i("--00001--", response);
			JSONObject j = new JSONObject(response);
			int errorCode = j.getInt("errorCode");
			if (errorCode == 0) {
				Log.i("--00001--", "哈哈, 删除评论成功");
				// The new list holds the same CourseInfo objects; only the matched course gets a
				// new attachments list.
				List newMoments = new ArrayList();
				// keep all moments, dropping the deleted comment from its message
				for (CourseInfo course: (List<CourseInfo>)activity.moments) {
					if (!messageId.equals(course.getCourseId())) {
						newMoments.add(course);	
					} else {
						List attachments = new ArrayList();
						for (StatusRecord feedback : (List<StatusRecord>)course.getAttachments()) {
							// Records are matched by note, which holds the comment id; a record
							// with a null note makes this call throw, and the task then reports a
							// failure.
							if (!feedback.getNote().equals(messageCommentId)) {
								attachments.add(feedback);
							}
						}
						// The filtered list is set on the shared CourseInfo directly from this
						// worker thread.
						course.setAttachments(attachments);
						newMoments.add(course);					
					}
				}
				// moments is replaced on the handler's thread, before the success message is handled.
				CommonUtils.replaceList(activity.handler, activity.moments, newMoments);
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_COMMENT_SUCC);
			} else {
				// Any errorCode other than 0 leaves moments untouched and only reports the
				// failure.
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_COMMENT_FAILED);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_COMMENT_FAILED);
		}		
	}

}

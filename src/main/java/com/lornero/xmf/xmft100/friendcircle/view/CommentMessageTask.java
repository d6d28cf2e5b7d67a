/*
 * Posts a comment on one message from a worker thread and reads the JSON reply. When errorCode is
 * 0, it posts a runnable to the activity's handler that appends a StatusRecord for the new comment
 * to the matching CourseInfo in activity.moments. It then sends HANDLE_COMMENT_COMPELTE, which is
 * queued behind that runnable on the same handler, so the append happens before the list is
 * re-filtered. A non-zero errorCode, or any exception from the request, the JSON parsing or the
 * encoding, sends HANDLE_COMMENT_FAILED instead.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.StatusRecord;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class CommentMessageTask implements Runnable {
	/**
	 * Held so the task can reach the handler and the shared moments list once the request returns.
	 */
	final FriendCircleActivity activity;
	final String messageId;
	final String content;
	/**
	 * replyName and replyUserId are not sent to the server; they are only stored in the local
	 * record built on success.
	 */
	final String replyName;
	final String replyUserId;

	CommentMessageTask(FriendCircleActivity activity, String messageId, String content, String replyName, String replyUserId) {
		this.activity = activity;
		this.messageId = messageId;
		this.content = content;
		this.replyName = replyName;
		this.replyUserId = replyUserId;
	}

	@Override
	public void run() {
		try {
			String tokenId = AppSession.getInstance().getTokenId();
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?commentMessage=";
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", tokenId);
			params.put("messageId", messageId);
			// The reply target is not taken from replyUserId; the request always carries "0" here.
			params.put("targetUserId", "0");
			// The content is URL-encoded here and once more by the form post.
			params.put("comment", URLEncoder.encode(this.content, "UTF-8"));
			String response = CommonUtils.postWithTimeout(url, params, -1 ,- 1);
			Log.i("--0000--", response);
			JSONObject j = new JSONObject(response);
			// getInt throws when errorCode is absent or not a number, which ends in the catch
			// block and reports a failure.
			int errorCode = j.getInt("errorCode");
			if (errorCode == 0) {
				// The server-assigned id is kept as the record's note, which is the value
				// DeleteCommentTask later matches on.
				final String messageCommentId = j.getString("messageCommentId");
				// update ui, on the handler's thread where the list is drawn
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						// The loop does not stop at the first match, so every CourseInfo with this
						// id gets its own copy of the record.
						for (CourseInfo course: (List<CourseInfo>)activity.moments) {
							if (!messageId.equals(course.getCourseId())) {
								continue;
							} else {
								// The list returned by getAttachments is changed in place and then
								// set back on the course.
								List oldAttachments = course.getAttachments();
								StatusRecord feedback = new StatusRecord();
								feedback.setName(content);
								// The session's school id and name are stored with the comment,
								// next to its text (name), the reply name (status) and the reply
								// user id (extra).
								feedback.setCode(AppSession.getInstance().getSchoolId());
								feedback.setDescription(AppSession.getInstance().getSchoolName());
								feedback.setStatus(replyName);
								feedback.setExtra(replyUserId);
								feedback.setNote(messageCommentId);
								oldAttachments.add(feedback);
								course.setAttachments(oldAttachments);
							}
						}
					}
				});
				// refresh ui
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_COMMENT_COMPELTE);
				
			} else {
				// Any errorCode other than 0 counts as a failure, and no local data is changed.
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_COMMENT_FAILED);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_COMMENT_FAILED);
		}		
	}

}

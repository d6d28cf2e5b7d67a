/*
 * Deletes one message on the server from a worker thread, after sending HANDLE_DELETE_PROCESSING
 * so the handler shows the spinner. When errorCode is 0, it posts a runnable that, on the
 * handler's thread, rebuilds activity.moments without any CourseInfo whose id equals messageId.
 * The runnable then sends HANDLE_DELETE_SUCC, so the re-filtering always follows the removal. Any
 * other error code, or an exception, sends HANDLE_DELETE_FAILED.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class DeleteMessageTask implements Runnable {
	final FriendCircleActivity activity;
	final String messageId;

	DeleteMessageTask(FriendCircleActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		try {
			this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_PROCESSING);
			String tokenId = AppSession.getInstance().getTokenId();
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?deleteClsMsg=";
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", tokenId);
			params.put("messageId", messageId);
			String response = CommonUtils.postWithTimeout(url, params, -1 ,- 1);
			Log.i("--00001--", response);
			JSONObject j = new JSONObject(response);
			int errorCode = j.getInt("errorCode");
			if (errorCode == 0) {
				// Success on the server, so the local copy is brought into line.
				Log.i("--00001--", "哈哈");
				// update on the UI thread, where the list is drawn
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						// Every entry with this id is dropped, not only the first.
						List newMoments = new ArrayList();
						for (CourseInfo course: (List<CourseInfo>)activity.moments) {
							if (!messageId.equals(course.getCourseId())) {
								newMoments.add(course);	
							}
						}
						// clear and addAll keep the same list object in activity.moments rather
						// than assigning a new one.
						activity.moments.clear();
						activity.moments.addAll(newMoments);
						// Sent from inside the runnable, so the handler only refreshes after
						// moments has changed.
						activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_SUCC);
					}
				});
			} else {
				// Any errorCode other than 0 is treated as a failed delete, and the list is left
				// as it was.
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_FAILED);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_DELETE_FAILED);
		}		
	}

}

/*
 * Sends a favour request for one message from a worker thread. When errorCode is 0, it updates the
 * matching CourseInfo in activity.moments directly on that thread by adding an Option for the
 * session's school to its options and setting extraTwo to "1". It then sends
 * HANDLE_FAVOUR_COMPLETE so the handler re-filters and redraws. Error codes and exceptions send
 * HANDLE_FAVOUR_FAILED. UnFavourMessageTask reverses the same change.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.Option;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class FavourMessageTask implements Runnable {
	final FriendCircleActivity activity;
	final String messageId;

	FavourMessageTask(FriendCircleActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		try {
			String tokenId = AppSession.getInstance().getTokenId();
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?favourMessage=";
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", tokenId);
			params.put("messageId", messageId);
			String response = CommonUtils.postWithTimeout(url, params, -1 ,- 1);
			Log.i("--0000--", response);
			JSONObject j = new JSONObject(response);
			int errorCode = j.getInt("errorCode");
			if (errorCode == 0) {
				// update ui
				
				for (CourseInfo course: (List<CourseInfo>)activity.moments) {
					// Every CourseInfo with this id is visited, because the loop does not break
					// after a match.
					if (!messageId.equals(course.getCourseId())) {
						continue;
					} else {
						List oldPhotos = course.getOptions();
						// Set when an Option whose value equals the session's school id is already
						// present; this keeps repeated favours from adding duplicate entries.
						Boolean hasAdd = false;
						for (Option optin: (List<Option>)oldPhotos) {
							// getValue() is compared with equals, so an Option whose value is null
							// would throw here and the task would report a failure.
							if (optin.getValue().equals(AppSession.getInstance().getSchoolId())) {
								hasAdd = true;
								break;
							}
						}
						// Only the first favour for this school changes the data. For example,
						// with options [X] and school id S, the list becomes [X, S]; a second call
						// finds S and leaves it as it is.
						if (!hasAdd) {
							oldPhotos.add(
									new Option(
											AppSession.getInstance().getSchoolId(), 
											AppSession.getInstance().getSchoolName()));
							course.setOptions(oldPhotos);
							// UnFavourMessageTask sets this back to "0" when it removes the entry.
							course.setExtraTwo("1");
						}
					}
				}
				// refresh ui
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_FAVOUR_COMPLETE);
				
			} else {
				// A non-zero errorCode leaves the options unchanged.
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_FAVOUR_FAILED);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_FAVOUR_FAILED);
		}		
	}
}

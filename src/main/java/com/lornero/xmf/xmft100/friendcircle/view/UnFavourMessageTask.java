/*
 * Sends an unfavour request for one message from a worker thread. When errorCode is 0, it removes
 * the first Option whose value equals the session's school id from the matching CourseInfo's
 * options and sets extraTwo to "0". It then sends HANDLE_FAVOUR_COMPLETE, the same code as a
 * favour. If no such Option exists, the data stays as it is but the refresh is still sent; errors
 * and exceptions send HANDLE_FAVOUR_FAILED.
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

final class UnFavourMessageTask implements Runnable {
	final FriendCircleActivity activity;
	final String messageId;

	UnFavourMessageTask(FriendCircleActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		try {
			String tokenId = AppSession.getInstance().getTokenId();
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?unFavourMessage=";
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
					// Every CourseInfo with this id is visited, because the outer loop never
					// breaks.
					if (!messageId.equals(course.getCourseId())) {
						continue;
					} else {

						List oldPhotos = course.getOptions();
						Boolean hasAdd = false;
						// i counts the options before the match. For example, with [A, S, C] and
						// school id S, the loop breaks with i = 1, and remove(1) drops S.
						int i = 0;
						for (Option optin: (List<Option>)oldPhotos) {
							if (optin.getValue().equals(AppSession.getInstance().getSchoolId())) {
								hasAdd = true;
								break;
							}
							// Skipped for the matching element because of the break, so i ends on
							// its position.
							i++;
						}
						if (hasAdd) {
							// i is an int, so List.remove(int) removes by position rather than by
							// value.
							oldPhotos.remove(i);
							course.setOptions(oldPhotos);
							// Reverses the "1" that FavourMessageTask sets when it adds the entry.
							course.setExtraTwo("0");
						}
					
					}
				}
				// refresh ui
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_FAVOUR_COMPLETE);
				
			} else {
				// Favour and unfavour failures share one failure code.
				activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_FAVOUR_FAILED);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_FAVOUR_FAILED);
		}		
	}

}

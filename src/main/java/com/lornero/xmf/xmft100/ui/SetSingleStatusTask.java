/*
 * Sets one status for the student in activity.currentStudent on the selected day, on a worker
 * thread. It checks the network and auto-login, posts token, student key, class, day and status,
 * and reads errorCode from the JSON reply. Success sends 6, which reloads and closes the progress
 * dialog. All failures end with 7, after 3 or 2 when the network or login check failed.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SetSingleStatusTask implements Runnable {
	final DaoYuanActivity activity;
	final String status;

	SetSingleStatusTask(DaoYuanActivity activity, String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run() {
		boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(activity);
		if (!isNetworkAvailable) {
			activity.handler.sendEmptyMessage(3);
			activity.handler.sendEmptyMessage(7);
		} else {
			try {
				boolean isAutoLogin = SessionManager.autoLogin(activity);
				if (!isAutoLogin) {
					activity.handler.sendEmptyMessage(2);
					activity.handler.sendEmptyMessage(7);
				} else {
					String tokenId = AppSession.getInstance()
							.getTokenId();
					// currentStudent is set by the grid item tap; if it is null, the exception is
					// caught below and reported as 7.
					String userId = activity.currentStudent.getKey();
					// Falls back to "0" when the session has no current class.
					String classId = "0";
					ClassInfo currentClass = AppSession.getInstance()
							.getCurrentClass();
					if (currentClass != null) {
						classId = AppSession.getInstance()
								.getCurrentClass().getClassId();
					}
					// Uses the same formatDate conversion as the loader, so the status lands on
					// the day whose records are shown.
					String day = DaoYuanActivity.formatDate(activity.selectedTime);
					Log.i("--8008--", "classId:"
							+ classId + ",day:" + day + ",userId:" + userId
							+ ",status:" + status);
					String status = this.status;
					String url = new StringBuilder()
							.append(MyApplication.getServerUrl())
							.append("/n_cloudmate/mobile/TeacherCommon.action?"
									+ "setSingleStatus=").toString();
					Map<String, String> params = new HashMap<String, String>();
					params.put("tokenId", tokenId);
					params.put("userId", userId);
					params.put("classId", classId);
					params.put("day", day);
					params.put("status", status);
					String response = CommonUtils
							.postWithTimeout(url, params, -1, -1);
					Log.i("--8008--", response);
					JSONObject json = new JSONObject(response);
					int errorCode = json.getInt("errorCode");
					if (errorCode == 0) {// 正常
						activity.handler.sendEmptyMessage(6);
					} else {
						activity.handler.sendEmptyMessage(7);
					}
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(7);
			}
		}
	}
}

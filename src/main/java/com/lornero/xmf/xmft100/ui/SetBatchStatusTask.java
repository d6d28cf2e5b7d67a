/*
 * Sets one status for every student in activity.selectedRecords on the selected day, on a worker
 * thread. It checks the network and auto-login, and refuses an empty selection with code 18. It
 * joins the students' keys into one parameter and posts it with the token, class, day and status.
 * Success sends 9, which reloads and closes the progress dialog. Every failure ends with 16, after
 * 3 or 2 when the network or login check failed, so each path sends a message that dismisses the
 * dialog.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.Tag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class SetBatchStatusTask implements Runnable {

	final DaoYuanActivity activity;
	final String status;

	SetBatchStatusTask(DaoYuanActivity activity, String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run() {
		boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(activity);
		if (!isNetworkAvailable) {
			activity.handler.sendEmptyMessage(3);
			activity.handler.sendEmptyMessage(16);
		} else {
			try {
				boolean isAutoLogin = SessionManager.autoLogin(activity);
				if (!isAutoLogin) {
					activity.handler.sendEmptyMessage(2);
					activity.handler.sendEmptyMessage(16);
				} else if ((activity.selectedRecords == null)
						|| (activity.selectedRecords.size() == 0)) {
					activity.handler.sendEmptyMessage(18);
				} else {
					Iterator<Tag> iterator = activity.selectedRecords
							.iterator();
					// Builds a comma list with no leading comma, and count only marks the first
					// element: keys a, b and c give "a,b,c".
					String userIds = "";
					int count = 0;
					while (iterator.hasNext()) {
						Tag tag = (Tag) iterator.next();
						if (count == 0) {
							userIds = userIds + tag.getKey();
						} else {
							userIds = userIds + "," + tag.getKey();
						}
						count++;
					}
					String tokenId = AppSession.getInstance()
							.getTokenId();
					ClassInfo currentClass = AppSession.getInstance()
							.getCurrentClass();
					// Defaults to "0" when the session has no current class.
					String classId = "0";
					if (currentClass != null) {
						classId = AppSession.getInstance()
								.getCurrentClass().getClassId();
					}
					String day = DaoYuanActivity.formatDate(activity.selectedTime);
					Log.i("--8008--", "classId:"
							+ classId + ",day:" + day + ",userIds:" + userIds
							+ ",status:" + status);
					String status = this.status;
					String url = new StringBuilder()
							.append(MyApplication.getServerUrl())
							.append("/n_cloudmate/mobile/TeacherCommon.action?"
									+ "setBatchStatus=").toString();
					Map<String, String> params = new HashMap<String, String>();
					params.put("tokenId", tokenId);
					params.put("userIds", userIds);
					params.put("classId", classId);
					params.put("day", day);
					params.put("status", status);
					String response = CommonUtils
							.postWithTimeout(url, params, -1, -1);
					Log.i("--8008--", response);
					// A non-JSON reply or a missing errorCode throws and is caught below, where it
					// is reported like any non-zero errorCode.
					JSONObject json = new JSONObject(response);
					int errorCode = json.getInt("errorCode");
					if (errorCode == 0) {// 正常
						activity.handler.sendEmptyMessage(9);
					} else {
						activity.handler.sendEmptyMessage(16);
					}
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(16);
			}
		}
	}
}

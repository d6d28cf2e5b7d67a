/*
 * Fetches attendance records for the current class on the day held in activity.selectedTime, on a
 * worker thread, and reports to the activity's handler by message code. It checks the network
 * first, then auto-login. It then posts tokenId, classId and day and parses the JSON reply. On
 * success it writes the summary counts and refills activity.items before sending 4, so the handler
 * must read those fields only after that message. Every other outcome ends in code 2, 3, 5 or 19.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class AttendRecordsLoader implements Runnable {

	final DaoYuanActivity activity;

	AttendRecordsLoader(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(activity);
		if (!isNetworkAvailable) {
			activity.handler.sendEmptyMessage(3);
		} else {
			try {
				boolean isAutoLogin = SessionManager.autoLogin(activity);
				if (!isAutoLogin) {
					activity.handler.sendEmptyMessage(2);
				} else {
					String tokenId = AppSession.getInstance()
							.getTokenId();
					// Falls back to "0" when the session has no current class, so the request is
					// still sent.
					String classId = "0";
					ClassInfo currentClass = AppSession.getInstance()
							.getCurrentClass();
					if (currentClass != null) {
						classId = AppSession.getInstance()
								.getCurrentClass().getClassId();
					}
					String day = DaoYuanActivity.formatDate(activity.selectedTime);
					Log.i("--8008--", "classId:" + classId + ",day:" + day);
					String url = new StringBuilder().append(
							MyApplication.getServerUrl()).append(
							"/n_cloudmate/mobile/TeacherCommon.action?"
									+ "getAttendClsRecords=").toString();
					Map<String, String> params = new HashMap<String, String>();
					params.put("tokenId", tokenId);
					params.put("classId", classId);
					params.put("day", day);
					String response = CommonUtils.postWithTimeout(url, params, -1,
							-1);
					Log.i("--8008--", response);
					JSONObject json = new JSONObject(response);
					int errorCode = json.getInt("errorCode");
					if (errorCode == 0) {// 正常
						// The three counts are kept as strings, exactly as the server returns
						// them.
						activity.arrivedCount = json
								.getString("attendedCount");
						activity.totalCount = json.getString("sum");
						activity.leaveCount = json.getString("askOffCount");
						JSONArray recordArray = json
								.getJSONArray("attendClsRecordList");
						// Clearing before the loop means an empty record list leaves the grid
						// empty instead of showing the previous day's students.
						activity.items.clear();
						if ((recordArray != null)
								&& (recordArray.length() != 0)) {
							for (int i = 0; i < recordArray.length(); i++) {
								JSONObject record = recordArray
										.getJSONObject(i);
								// Each record maps onto a Tag: key is userId, value is userName,
								// label is the thumbnail URL and count is the status string.
								Tag tag = new Tag();
								tag.setKey(record.getString("userId"));
								tag.setValue(record.getString("userName"));
								tag.setLabel(record.getString("thumbPortraitUrl"));
								tag.setCount(record.getString("status"));
								activity.items.add(tag);
							}
							activity.handler.sendEmptyMessage(4);
						} else {
							activity.handler.sendEmptyMessage(4);
						}
					} else if (errorCode == 10002) {
						// the chosen day lies after today
						activity.handler.sendEmptyMessage(19);
					} else {
						activity.handler.sendEmptyMessage(5);
					}
				}
			} catch (Exception e) {
				// Any network, JSON or missing-key error becomes code 5, which only ends the
				// refresh.
				activity.handler.sendEmptyMessage(5);
			}
		}
	}
}

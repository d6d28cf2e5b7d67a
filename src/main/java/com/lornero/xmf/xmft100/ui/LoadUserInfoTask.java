/*
 * Loads one student's editable profile on a background thread. After a network check and automatic
 * login, it posts the session token and the student id, taken from the studentItem title, to the
 * server, then copies selected JSON fields into the activity's original* fields, headUrl and
 * placeholderText. Only keys present in the response are copied, so missing ones keep their
 * previous values. It then posts 4 so BjxsHandler can call showStudentInfo; no network posts 3, a
 * failed login 2, and a nonzero errorCode or any exception 5.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/* package */final class LoadUserInfoTask implements Runnable {
	
	final BjxsActivity activity;
	
	LoadUserInfoTask(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 先检查网络
		if (!CommonUtils.isNetworkAvailable(activity)) {
			// Returns before logging in, so no request is made while offline.
			activity.handler.sendEmptyMessage(3);
			return;
		}
		// 自动登录，然后再进行获取数据操作
		try {
			boolean loginOk = SessionManager.autoLogin(activity);
			if (!loginOk) {
				activity.handler.sendEmptyMessage(2);
			} else {
				String tokenId = AppSession.getInstance().getTokenId();
				String userId = activity.studentItem.getTitle();
				String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherCommon.action?editClsUser=";
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", tokenId);
				map.put("userId", userId);
				
				String serverData = CommonUtils.postWithTimeout(url, map, -1, -1);// 使用默认的超时时间
				Log.i("--8008--", serverData);
				JSONObject json = new JSONObject(serverData);
				int resultCode = json.getInt("errorCode");
				if (resultCode == 0) { // 获取数据成功
					// 保存数据
					if (json.has("userId")) {
						// The response's userId goes into placeholderText; the request's userId is
						// the record title.
						activity.placeholderText = json.getString("userId");
					}
					if (json.has("userName")) {
						activity.originalUserName = json.getString("userName");
					}
					if (json.has("thumbPortraitUrl")) {
						activity.headUrl = json.getString("thumbPortraitUrl");
					}
					// 解析手机信息
					if (json.has("mainPhone")) {
						activity.originalMainPhone = json
								.getString("mainPhone");
					}
					if (json.has("birthDay")) {
						activity.originalBirthDay = json
								.getString("birthDay");
					}
					// 解析通信录
					if (json.has("fatherPhone")) {
						activity.originalFatherPhone = json
								.getString("fatherPhone");
					}
					if (json.has("motherPhone")) {
						activity.originalMotherPhone = json
								.getString("motherPhone");
					}
					if (json.has("fFatherPhone")) {
						activity.originalFFatherPhone = json
								.getString("fFatherPhone");
					}
					if (json.has("fMotherPhone")) {
						activity.originalFMotherPhone = json
								.getString("fMotherPhone");
					}
					if (json.has("mFatherPhone")) {
						activity.originalMFatherPhone = json
								.getString("mFatherPhone");
					}
					if (json.has("mMotherPhone")) {
						activity.originalMMotherPhone = json
								.getString("mMotherPhone");
					}
					
					if (json.has("other")) {
						activity.originalOther = json.getString("other");
					}
					// 发送消息更新UI
					activity.handler.sendEmptyMessage(4);
					
				} else { // 服务器异常
					activity.handler.sendEmptyMessage(5);
				}
			}
		} catch (Exception e) {
			// The catch covers both the network request and JSON parsing; the stack trace is
			// printed and the screen only sees code 5.
			activity.handler.sendEmptyMessage(5);
			e.printStackTrace();
		}
	}
}

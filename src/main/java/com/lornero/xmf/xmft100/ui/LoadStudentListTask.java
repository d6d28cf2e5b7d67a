/*
 * Loads the members of the activity's current class on a worker thread and reports back through
 * the activity's handler. It checks the network, calls autoLogin, then posts the token and class
 * id. Each userList entry becomes a SimpleRecord, with userId as title, userName as content and
 * thumbPortraitUrl as time. The records go into items through replaceList and code 4 follows.
 * Failures post 3 for no network, 2 for a failed login, 7 for errorCode 10005, or 5 for any other
 * error, a null classInfo or an exception.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.SimpleRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadStudentListTask implements Runnable {

	final BjglActivity bjglActivity;

	LoadStudentListTask(BjglActivity activity) {
		this.bjglActivity = activity;
	}

	@Override
	public final void run() {
		if (!CommonUtils.isNetworkAvailable(this.bjglActivity)) {
			this.bjglActivity.handler.sendEmptyMessage(3);
		} else {
			try {
				// The token is read only after autoLogin returns true.
				if (!SessionManager.autoLogin(this.bjglActivity)) {
					this.bjglActivity.handler.sendEmptyMessage(2);
				} else {
					String tokenId = AppSession.getInstance().getTokenId();
					if (this.bjglActivity.classInfo != null) {
						String classId = this.bjglActivity.classInfo.getClassId();
						String url = MyApplication.getServerUrl()
								+ "/n_cloudmate/mobile/TeacherCommon.action?manegeClsUsers=";
						Map<String, String> params = new HashMap<String, String>();
						params.put("tokenId", tokenId);
						params.put("classId", classId);
						String result = CommonUtils.postWithTimeout(url, params,
								-1, -1);
						Log.i("--8008--", result);
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							JSONArray userList = jsonObject
									.getJSONArray("userList");
							// Members are collected here and swapped into items on the UI thread,
							// before the handler copies it.
							List<SimpleRecord> loaded = new ArrayList<SimpleRecord>();
							// An empty userList still goes through publish, so code 4 is sent with
							// an empty list.
							if (userList == null || userList.length() == 0)
								publish(loaded);
							else {
								for (int i=0; i<userList.length(); i++) {
									// getString throws if any of the three keys is missing. That
									// abandons the whole list and sends code 5 from the catch.
									JSONObject userObject = userList
											.getJSONObject(i);
									SimpleRecord singleTextBook = new SimpleRecord();
									singleTextBook.setTitle(userObject
											.getString("userId"));
									singleTextBook.setContent(userObject
											.getString("userName"));
									singleTextBook.setTime(userObject
											.getString("thumbPortraitUrl"));
									loaded.add(singleTextBook);
								}
								publish(loaded);
							}
						} else if (errorCode == 10005)
							this.bjglActivity.handler.sendEmptyMessage(7);
						else
							this.bjglActivity.handler.sendEmptyMessage(5);
					} else {
						this.bjglActivity.handler.sendEmptyMessage(5);
					}

				}
			} catch (Exception e) {
				this.bjglActivity.handler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Code 4 is sent only after replaceList returns, and both go to the same handler.
	 */
	private void publish(List<SimpleRecord> loaded) {
		CommonUtils.replaceList(this.bjglActivity.handler, this.bjglActivity.items, loaded);
		this.bjglActivity.handler.sendEmptyMessage(4);
	}
}

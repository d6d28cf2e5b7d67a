/*
 * Removes the current student from the activity's class on the server, after a network check and
 * automatic login. Every failure path ends with code 20, which BjxsHandler uses to dismiss the
 * deleting dialog; no network and a failed login first post 3 or 2 for their own toast. Success
 * (errorCode 0) posts 19, which broadcasts the delete and closes the screen.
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

/* package */final class RemoveClassTask implements Runnable {
	
	final BjxsActivity activity;
	
	RemoveClassTask(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 先检查网络
		if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(3);
			activity.handler.sendEmptyMessage(20);
			return;
		}
		// 自动登录，然后再进行删除操作
		try {
			boolean loginOk = SessionManager.autoLogin(activity);
			if (!loginOk) {
				activity.handler.sendEmptyMessage(2);
				activity.handler.sendEmptyMessage(20);
			} else {
				String tokenId = AppSession.getInstance().getTokenId();
				String userId = activity.studentItem.getTitle();
				// classInfo is checked only after login, so a missing class still costs a login
				// but never sends a removal request.
				ClassInfo classInfo = activity.classInfo;
				// 如果没有班级对象，则直接提示删除失败
				if (classInfo == null) {
					activity.handler.sendEmptyMessage(20);
					return;
				}
				String classId = classInfo.getClassId();
				String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherCommon.action?removeFromCls=";
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", tokenId);
				map.put("userId", userId);
				map.put("classId", classId);
				
				String serverResult = CommonUtils.postWithTimeout(url, map, -1, -1);// 使用默认的超时时间
				Log.i("--8008--", serverResult);
				JSONObject json = new JSONObject(serverResult);
				int resultCode = json.getInt("errorCode");
				if (resultCode == 0) { // 删除成功
					activity.handler.sendEmptyMessage(19);
				} else {
					// 删除失败
					activity.handler.sendEmptyMessage(20);
				}
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(20);
			e.printStackTrace();
		}
	}
}

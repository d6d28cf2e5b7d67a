/*
 * Asks the server to reset the current student's password and passes the new one to BjxsHandler.
 * Success posts a Message with what 16 and the server's newPass in a Bundle under newPassword,
 * which the handler shows in an alert. Every failure ends with 17 so the resetting dialog is
 * dismissed; no network and a failed login post 3 or 2 first.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.os.Message;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/* package */final class ResetPasswordTask implements Runnable {
	
	final BjxsActivity activity;
	
	ResetPasswordTask(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 先检查网络
		if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(3);
			activity.handler.sendEmptyMessage(17);
			return;
		}
		// 自动登录，然后再进行重置密码操作
		try {
			boolean loginOk = SessionManager.autoLogin(activity);
			if (!loginOk) {
				activity.handler.sendEmptyMessage(2);
				activity.handler.sendEmptyMessage(17);
			} else {
				String tokenId = AppSession.getInstance().getTokenId();
				String userId = activity.studentItem.getTitle();
				
				String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherCommon.action?reSetPassword=";
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", tokenId);
				map.put("userId", userId);
				
				String serverResult = CommonUtils.postWithTimeout(url, map, -1, -1);// 使用默认的超时时间
				JSONObject json = new JSONObject(serverResult);
				int resultCode = json.getInt("errorCode");
				if (resultCode == 0) { // 重置密码成功
					// getString throws if newPass is missing, so a success code without it falls
					// into the catch and posts 17.
					String newPassword = json.getString("newPass");
					Message msg = new Message();
					msg.what = 16;
					Bundle data = new Bundle();
					data.putString("newPassword", newPassword);
					msg.setData(data);
					activity.handler.sendMessage(msg);
				} else { // 服务器异常
					activity.handler.sendEmptyMessage(17);
				}
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(17);
			e.printStackTrace();
		}
	}
}

/*
 * Saves a student's edited fields on a background thread. After a network check and automatic
 * login, it sends the token, the student id and every entry of the caller's params map, with each
 * value URL-encoded as UTF-8 and keys sent as given. errorCode 0 posts 6, which broadcasts the
 * save and closes the screen; another errorCode or any exception posts 7.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/* package */final class SaveUserInfoTask implements Runnable {

	final BjxsActivity activity;
	final HashMap<String, String> params;
	
	SaveUserInfoTask(BjxsActivity activity, HashMap<String, String> params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		// 先检查网络
		if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(3);
			return;
		}
		// 自动登录，然后再进行保存数据操作
		try {
			boolean loginOk = SessionManager.autoLogin(activity);
			if (!loginOk) {
				activity.handler.sendEmptyMessage(2);
			} else {
				String tokenId = AppSession.getInstance().getTokenId();
				String userId = activity.studentItem.getTitle();
				
				String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherCommon.action?saveUserInfo=";
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", URLEncoder.encode(tokenId, "UTF-8"));
				map.put("userId", URLEncoder.encode(userId, "UTF-8"));
				// Entries from params are added after tokenId and userId, so a params key with
				// either name replaces it.
				Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String value = entry.getValue();
					Log.i("90909", "key:" + key + ",value:" + value);
					// URLEncoder.encode throws on a null value, which falls into the catch and
					// posts 7.
					map.put(key, URLEncoder.encode(value, "UTF-8"));
				}
				
				String serverResult = CommonUtils.postWithTimeout(url, map, -1, -1);// 使用默认的超时时间
				Log.i("--8008--", serverResult);
				JSONObject json = new JSONObject(serverResult);
				int resultCode = json.getInt("errorCode");
				if (resultCode == 0) { // 保存数据成功
					activity.handler.sendEmptyMessage(6);
				} else { // 保存数据失败
					activity.handler.sendEmptyMessage(7);
				}
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(7);
			e.printStackTrace();
		}
	}
}

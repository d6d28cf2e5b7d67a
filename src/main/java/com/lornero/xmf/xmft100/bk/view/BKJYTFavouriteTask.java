/*
 * Favourites or unfavourites one library item on the server from a background thread and reports
 * each outcome to the activity's handler as a message code. It checks the network, then autoLogin,
 * then sends the token, library id and action to favourLibrary; errorCode 0 means success and
 * 10005 means the account is logged in elsewhere.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import org.json.JSONObject;

/* 收藏操作 */
final class BKJYTFavouriteTask implements Runnable {
	
	BKJYTFavouriteTask(BKJYTActivity activity, LibraryItem item, String action) {
		this.activity = activity;
		this.item = item;
		this.action = action;
	}
	
	@Override
	public final void run() {
		// 判断网络连接是否正常
		if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(2);
		} else {
			// 会话是否有效
			try {
				// 检查用户是否登录
				boolean isLogin = SessionManager.autoLogin(activity);
				if (!isLogin) {
					activity.handler.sendEmptyMessage(1);
				} else {
					// 上传服务器  	1-取消收藏 0-收藏
					String tokenId = AppSession.getInstance().getTokenId();
					String result = ServerApi.favourLibrary(tokenId, item.getLibraryId(), action);
					Log.i("--8008--", result );
					JSONObject jsonObj = new JSONObject(result);
					int errorCode = jsonObj.getInt("errorCode");
					if(errorCode == 0){
						//刷新
						String libraryId = item.getLibraryId();
						// The library id goes in the bundle under "tag" because the handler finds
						// the row by view tag; action "0" maps to 18, "1" to 21, and any other
						// action leaves what at 0, which the handler has no case for.
						Message msg = new Message();
						if("0".equals(action)){
							msg.what = 18;
						}else if("1".equals(action)){
							msg.what = 21;
						}
						Bundle data = new Bundle();
						data.putString("tag", libraryId);
						msg.setData(data);
						activity.handler.sendMessage(msg);
					}else if(errorCode == 10005){
						if("0".equals(action)){
							activity.handler.sendEmptyMessage(20);
						}else if("1".equals(action)){
							activity.handler.sendEmptyMessage(23);
						}
					}else{
						if("0".equals(action)){
							activity.handler.sendEmptyMessage(19);
						}else if("1".equals(action)){
							activity.handler.sendEmptyMessage(22);
						}
					}
				}
			} catch (Exception e) {
				// Bad JSON, a missing errorCode or a failed request are reported like a server
				// failure, 19 or 22.
				if("0".equals(action)){
					activity.handler.sendEmptyMessage(19);
				}else if("1".equals(action)){
					activity.handler.sendEmptyMessage(22);
				}
			}
		}
	}
	
	private final BKJYTActivity activity;
	private final LibraryItem item;
	private final String action;// 0.收藏 1.取消收藏
	
}

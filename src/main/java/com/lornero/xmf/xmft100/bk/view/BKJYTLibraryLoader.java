/*
 * Loads the library list for the current filters on a background thread and hands it to the
 * activity. After the network and autoLogin checks it builds a LibraryItem from each libraryList
 * entry and replaces activity.items, then sends 6 on success, 85 for errorCode 10005 and 7 for any
 * other code; the handler ends the refresh and clears activity.loading on each.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/* 从服务器加载数据 */
final class BKJYTLibraryLoader implements Runnable {
	
	BKJYTLibraryLoader(BKJYTActivity activity) {
		this.activity = activity;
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
					String tokenId = AppSession.getInstance().getTokenId();
					Log.i("--8008--", "ageCate:"+activity.pageCode+",cate1Id:"+activity.categoryCode+",cate2Id:"+activity.selectedAge);
					// The filters go in the order pageCode, categoryCode, selectedAge, which the
					// log line above labels ageCate, cate1Id and cate2Id.
					String result = ServerApi.getLibraryByCate2(tokenId, activity.pageCode, activity.categoryCode, activity.selectedAge);
					Log.i("--8008--", result);
					JSONObject jsonObj = new JSONObject(result);
					// Replaced on the UI thread for any error code, so any server error leaves the
					// list empty until the next success.
					List<LibraryItem> loaded = new ArrayList<LibraryItem>();
					int errorCode = jsonObj.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray libraryArray = jsonObj.getJSONArray("libraryList");
						for(int i = 0; i < libraryArray.length(); i++){
							// getString throws when any of the nine keys is missing, so one bad
							// entry sends the whole load to the catch below.
							JSONObject libraryObj = libraryArray.getJSONObject(i);
							LibraryItem item = new LibraryItem();
							item.setLibraryId(libraryObj.getString("libId"));
							item.setLibraryName(libraryObj.getString("libName"));
							item.setCategoryName(libraryObj.getString("cate3Name"));
							item.setPlayTimes(libraryObj.getString("openTimes"));
							item.setFileMd5(libraryObj.getString("fileMd5"));
							item.setFileSuffix(libraryObj.getString("fileSuffix"));
							item.setIsFavoured(libraryObj.getString("isFavoured"));
							item.setFileUrl(libraryObj.getString("fileUrl"));
							item.setFileSize(libraryObj.getString("fileSize"));
							loaded.add(item);
						}
						CommonUtils.replaceList(activity.handler, activity.items, loaded);
						activity.handler.sendEmptyMessage(6);
					} else if(errorCode == 10005){
						CommonUtils.replaceList(activity.handler, activity.items, loaded);
						activity.handler.sendEmptyMessage(85);//在其他地方已登录
					} else{
						CommonUtils.replaceList(activity.handler, activity.items, loaded);
						activity.handler.sendEmptyMessage(7);
					}
				}
			} catch (Exception e) {
				// An exception thrown before replaceList runs leaves items unchanged, and code 7
				// does not call setLibraries, so the list on screen stays as it was.
				activity.handler.sendEmptyMessage(7);
			}
		}
	}
	
	private final BKJYTActivity activity;
	
}

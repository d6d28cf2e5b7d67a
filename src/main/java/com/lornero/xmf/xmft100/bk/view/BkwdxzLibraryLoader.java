/*
 * Background job that fetches the list of downloaded libraries for the current session and hands
 * it to the activity. After the network check and auto-login, it parses the JSON reply and builds
 * one LibraryItem per libraryList entry. It then swaps the shared items list and sends code 3 on
 * success, 85 for errorCode 10005 and 4 otherwise. The handler reacts to each of these by
 * finishing the pull-to-refresh and clearing the loading flag.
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

//获取资源列表线程类
final class BkwdxzLibraryLoader implements Runnable {
	final BKWDXZActivity activity;
	BkwdxzLibraryLoader(BKWDXZActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(!CommonUtils.isNetworkAvailable(activity))
			activity.handler.sendEmptyMessage(2);
		else
		{
			// Any exception here, a parse error included, sends only code 4 without replacing
			// items, so the list keeps its previous rows.
			try
			{
				if(!SessionManager.autoLogin(activity))
				{
					activity.handler.sendEmptyMessage(1);
				} else {

		        	String token = AppSession.getInstance().getTokenId();
		        	String response = ServerApi.getDownloadedLibraryList(token);
		        	Log.i("--8008--", response);
		        	JSONObject json = new JSONObject(response);
		        	
		        	// The shared list is replaced on the UI thread for any error code, so a failed
		        	// reply also leaves it empty.
		        	List<LibraryItem> loaded = new ArrayList<LibraryItem>();

		        	int errorCode = json.getInt("errorCode");
		        	if(errorCode == 0) {
		        		JSONArray ja = json.getJSONArray("libraryList");
		        		// Each entry must carry all nine string fields; a missing one throws
		        		// JSONException, which lands in the catch below.
		        		for(int i=0;i<ja.length();i++)
		        		{
		        			//获取一个资源包
		        			JSONObject item = ja.getJSONObject(i);
		        			
		        			LibraryItem li = new LibraryItem();
		        			li.setLibraryId(item.getString("libId"));
		        			li.setLibraryName(item.getString("libName"));
		        			li.setCategoryName(item.getString("cate3Name"));
		        			li.setPlayTimes(item.getString("openTimes"));
		        			li.setFileMd5(item.getString("fileMd5"));
		        			li.setFileSuffix(item.getString("fileSuffix"));
		        			li.setIsFavoured(item.getString("isFavoured"));
		        			li.setFileUrl(item.getString("fileUrl"));
		        			li.setFileSize(item.getString("fileSize"));

			        		loaded.add(li);
		        		}
		        		
			        	// Called before code 3 is sent, since that handler case hands
			        	// activity.items to the adapter.
			        	CommonUtils.replaceList(activity.handler, activity.items, loaded);
			        	activity.handler.sendEmptyMessage(3);
		        	} else if(errorCode == 10005){
			        	CommonUtils.replaceList(activity.handler, activity.items, loaded);
			        	activity.handler.sendEmptyMessage(85);
		        	} else {
		        		CommonUtils.replaceList(activity.handler, activity.items, loaded);
		        		activity.handler.sendEmptyMessage(4);
		        	}							
				}
			}
			catch(Exception e)
			{
				//通信错误
				activity.handler.sendEmptyMessage(4);
			}
		
		}
		
	}
	
	
}

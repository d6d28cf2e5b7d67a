/*
 * Runs off the UI thread to mark or unmark one library item as a favourite on the server, and
 * reports the result to the activity's handler as a message code. It checks the network first,
 * then the session via auto-login, then calls the server with the session token. The errorCode in
 * the JSON reply picks the message. Flag "0" maps to codes 18, 20 and 19, and flag "1" maps to 21,
 * 23 and 22.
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

//收藏或取消收藏线程类
final class BkwdxzFavoriteTask implements Runnable {
	final BKWDXZActivity activity;
	final LibraryItem library;
	/**
	 * Compared only against "0" and "1". Any other value sends nothing on failure, and on success
	 * sends a message whose what stays 0.
	 */
	final String favoriteFlag;
	BkwdxzFavoriteTask(BKWDXZActivity activity, LibraryItem library,
			String favoriteFlag) {
		this.activity = activity;
		this.library = library;
		this.favoriteFlag = favoriteFlag;
	}

	@Override
	public void run() {
		if(!CommonUtils.isNetworkAvailable(activity))
			activity.handler.sendEmptyMessage(2);
		else
		{
			try
			{
				// A failed auto-login sends code 1 and skips the server call entirely.
				if(!SessionManager.autoLogin(activity))
				{
					activity.handler.sendEmptyMessage(1);
				} else {

		        	String token = AppSession.getInstance().getTokenId();
		        	String response = ServerApi.favourLibrary(token, library.getLibraryId(), favoriteFlag);
		        	Log.i("--8008--", response);
		        	JSONObject json = new JSONObject(response);
		        	
		        	int errorCode = json.getInt("errorCode");
		        	if(errorCode == 0) {
			        	// The library id goes into the bundle as "tag" so the handler can find the
			        	// row view tagged with that id.
			        	String tag = library.getLibraryId();
			        	Message msg = new Message();
			        	if("0".equals(favoriteFlag)) {
			        		msg.what = 18;
			        	} else if("1".equals(favoriteFlag)){
			        		msg.what = 21;
			        	}
			        	Bundle data = new Bundle();
			        	data.putString("tag", tag);
			        	msg.setData(data);
			        	activity.handler.sendMessage(msg);
		        	} else if(errorCode == 10005){
		        		if("0".equals(favoriteFlag)) {
		        			activity.handler.sendEmptyMessage(20);
		        		} else if("1".equals(favoriteFlag)){
		        			activity.handler.sendEmptyMessage(23);
		        		}
		        	} else {
		        		if("0".equals(favoriteFlag)) {
		        			activity.handler.sendEmptyMessage(19);
		        		} else if("1".equals(favoriteFlag)){
		        			activity.handler.sendEmptyMessage(22);
		        		}
		        	}							
				}
			}
			catch(Exception e)
			{
				//通信错误
        		if("0".equals(favoriteFlag)) {
        			activity.handler.sendEmptyMessage(19);
        		} else if("1".equals(favoriteFlag)){
        			activity.handler.sendEmptyMessage(22);
        		}
			}
		
		}
		
	}
	
	
}

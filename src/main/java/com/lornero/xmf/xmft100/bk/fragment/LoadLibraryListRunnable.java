/*
 * Runnable for FragmentWD that loads the downloaded-library list into wdxzItems. It checks the
 * network (message 2) and auto-login (message 1), then calls the server with the session token. It
 * turns each libraryList entry into a LibraryItem. Success sends 3, errorCode 10005 sends 5, and
 * other codes or any exception send 4.
 */
package com.lornero.xmf.xmft100.bk.fragment;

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

final class LoadLibraryListRunnable implements Runnable {

	final FragmentWD	fragment;

	LoadLibraryListRunnable(FragmentWD fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		boolean networkAvailable = CommonUtils.isNetworkAvailable(fragment.getActivity());
		if (!networkAvailable) {
			fragment.messageHandler.sendEmptyMessage(2);
		} else {
			try {
				boolean logined = SessionManager.autoLogin(fragment.getActivity());
				if (!logined) {
					fragment.messageHandler.sendEmptyMessage(1);
				} else {
					String tokenId = AppSession.getInstance().getTokenId();
					String response = ServerApi.getDownloadedLibraryList(tokenId);
					Log.i("--8008--", response);
					// A reply that is not valid JSON throws here and goes straight to message 4
					// without touching wdxzItems.
					JSONObject body = new JSONObject(response);
					// The list is replaced on the UI thread for any error code, so such a failure
					// shows an empty list, and the count in message 3 reflects this.
					List<LibraryItem> loaded = new ArrayList<LibraryItem>();
					// Unlike the favourite load, nothing is cleared before this check. The list
					// changes only through the replaceList calls below.
					int errorCode = body.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray libraryList = body.getJSONArray("libraryList");
						JSONObject lib = null;
						LibraryItem item = null;
						// Each entry needs all nine keys. One missing key throws, skips
						// replaceList and sends message 4, so the previous list remains. An empty
						// libraryList yields an empty list and a count of 0.
						for (int i = 0; i < libraryList.length(); i++) {
							lib = libraryList.getJSONObject(i);
							item = new LibraryItem();
							item.setLibraryId(lib.getString("libId"));
							item.setLibraryName(lib.getString("libName"));
							item.setCategoryName(lib.getString("cate3Name"));
							item.setPlayTimes(lib.getString("openTimes"));
							item.setFileMd5(lib.getString("fileMd5"));
							item.setFileSuffix(lib.getString("fileSuffix"));
							item.setIsFavoured(lib.getString("isFavoured"));
							item.setFileUrl(lib.getString("fileUrl"));
							item.setFileSize(lib.getString("fileSize"));
							loaded.add(item);
						}
						CommonUtils.replaceList(fragment.messageHandler, fragment.wdxzItems, loaded);
						fragment.messageHandler.sendEmptyMessage(3);
					} else if (errorCode == 10005) {
						// The 10005 branch and the generic-failure branch pass the same empty
						// list, so both clear the downloads.
						CommonUtils.replaceList(fragment.messageHandler, fragment.wdxzItems, loaded);
						fragment.messageHandler.sendEmptyMessage(5);
					} else {
						CommonUtils.replaceList(fragment.messageHandler, fragment.wdxzItems, loaded);
						fragment.messageHandler.sendEmptyMessage(4);
					}
				}
			} catch (Exception e) {
				fragment.messageHandler.sendEmptyMessage(4);
			}
		}
	}

}

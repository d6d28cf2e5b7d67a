/*
 * Runnable for FragmentBB that loads the libraries of the selected second-level category into
 * items. The request uses the session token plus the fragment's ageCate, cate1Id and categoryId.
 * These are read when the job runs, so they must be set before it starts. Network and login
 * failures send 2 and 1. Success sends 6, errorCode 10005 sends 8, and other codes or exceptions
 * send 7.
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

final class LoadLibsByCate2Runnable implements Runnable {

	final FragmentBB fragment;

	LoadLibsByCate2Runnable(FragmentBB fragment) {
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
					Log.i("--8008--", "ageCate:" + fragment.ageCate + ",cate1Id:" + fragment.cate1Id + ",cate2Id:" + fragment.categoryId);
					String response = ServerApi.getLibraryByCate2(tokenId, fragment.ageCate, fragment.cate1Id, fragment.categoryId);
					Log.i("--8008--", response);
					JSONObject body = new JSONObject(response);
					// Items are replaced on the UI thread for any error code, so a failed reply
					// leaves an empty list. A missing field throws partway through and leaves the
					// list as it was.
					List<LibraryItem> loaded = new ArrayList<LibraryItem>();
					// A reply without errorCode throws here and sends 7, leaving items unchanged.
					int errorCode = body.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray libraryList = body.getJSONArray("libraryList");
						JSONObject lib = null;
						LibraryItem item = null;
						// Entries are gathered into loaded, and only the completed list is handed
						// to replaceList. An empty libraryList gives an empty list and still sends
						// message 6.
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
						CommonUtils.replaceList(fragment.messageHandler, fragment.items, loaded);
						// Message 6 here differs from the 9 used by the cate3 load, so the handler
						// can tell the two results apart.
						fragment.messageHandler.sendEmptyMessage(6);
					} else if (errorCode == 10005) {
						CommonUtils.replaceList(fragment.messageHandler, fragment.items, loaded);
						fragment.messageHandler.sendEmptyMessage(8);
					} else {
						CommonUtils.replaceList(fragment.messageHandler, fragment.items, loaded);
						fragment.messageHandler.sendEmptyMessage(7);
					}
				}
			} catch (Exception e) {
				// Network errors and JSON errors both end here. They share code 7 with a non-zero
				// errorCode, so the handler cannot tell these cases apart.
				fragment.messageHandler.sendEmptyMessage(7);
			}
		}
	}

}

/*
 * Runnable for FragmentBB that loads the libraries of the selected third-level category into
 * items, the same list the cate2 load fills. Its request adds subCategoryId to ageCate, cate1Id
 * and categoryId, all read from the fragment when the job runs. Network and login failures send 2
 * and 1. Success sends 9, errorCode 10005 sends 17, and other codes or exceptions send 16.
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

final class LoadLibsByCate3Runnable implements Runnable {

	final FragmentBB fragment;

	LoadLibsByCate3Runnable(FragmentBB fragment) {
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
					Log.i("--8008--", "ageCate:" + fragment.ageCate + ",cate1Id:" + fragment.cate1Id + ",cate2Id:" + fragment.categoryId + ",cate3Id:"
							+ fragment.subCategoryId);
					// categoryId and subCategoryId fill the cate2 and cate3 positions, matching
					// the labels in the log line above.
					String response = ServerApi.getLibraryByCate3(tokenId, fragment.ageCate, fragment.cate1Id, fragment.categoryId, fragment.subCategoryId);
					Log.i("--8008--", response);
					JSONObject body = new JSONObject(response);
					// Items are replaced on the UI thread for any error code, so such a failure
					// leaves them empty.
					List<LibraryItem> loaded = new ArrayList<LibraryItem>();
					// A missing errorCode throws and sends 16 without replacing items.
					int errorCode = body.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray libraryList = body.getJSONArray("libraryList");
						JSONObject lib = null;
						LibraryItem item = null;
						// All nine fields are required for each entry. A missing one stops the
						// loop and items keep their previous contents. An empty libraryList
						// empties items and still sends 9.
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
						fragment.messageHandler.sendEmptyMessage(9);
					} else if (errorCode == 10005) {
						CommonUtils.replaceList(fragment.messageHandler, fragment.items, loaded);
						fragment.messageHandler.sendEmptyMessage(17);
					} else {
						CommonUtils.replaceList(fragment.messageHandler, fragment.items, loaded);
						// Every non-zero code other than 10005 lands here, as do exceptions, and
						// all are reported as 16.
						fragment.messageHandler.sendEmptyMessage(16);
					}
				}
			} catch (Exception e) {
				fragment.messageHandler.sendEmptyMessage(16);
			}
		}
	}

}

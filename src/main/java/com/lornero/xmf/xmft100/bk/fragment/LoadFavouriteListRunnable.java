/*
 * Runnable for FragmentWD that loads the user's favoured libraries into wdscItems. After the
 * network check (message 2) and auto-login (message 1), it requests the list with the session
 * token. It builds one LibraryItem per libraryList entry from nine string fields. Success sends 6,
 * errorCode 10005 sends 8, and other codes or exceptions send 7.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadFavouriteListRunnable implements Runnable {

	final FragmentWD	fragment;

	LoadFavouriteListRunnable(FragmentWD fragment) {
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
					String response = ServerApi.getFavouredLibraryList(tokenId);
					Log.i("--8008--", response);
					// A reply that is not JSON throws here, before the list is cleared, so the old
					// favourites stay and message 7 is sent.
					JSONObject body = new JSONObject(response);
					// Clearing happens before the error check, so any failure leaves the favourite
					// list empty.
					CommonUtils.replaceList(fragment.messageHandler, fragment.wdscItems, new ArrayList<LibraryItem>());
					int errorCode = body.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray libraryList = body.getJSONArray("libraryList");
						JSONObject lib = null;
						LibraryItem item = null;
						ArrayList<LibraryItem> items = new ArrayList<LibraryItem>();
						// Every field is read with getString, so one missing key aborts the whole
						// load. The list then stays as the earlier clear left it.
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
							items.add(item);
						}
						// Items are built in a separate list and handed over in one replaceList
						// call rather than added one by one.
						CommonUtils.replaceList(fragment.messageHandler, fragment.wdscItems, items);
						fragment.messageHandler.sendEmptyMessage(6);
					} else if (errorCode == 10005) {
						fragment.messageHandler.sendEmptyMessage(8);
					} else {
						fragment.messageHandler.sendEmptyMessage(7);
					}
				}
			} catch (Exception e) {
				fragment.messageHandler.sendEmptyMessage(7);
			}
		}
	}

}

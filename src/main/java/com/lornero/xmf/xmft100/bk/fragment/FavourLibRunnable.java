/*
 * Runnable that sends a favour request for one library item and reports the outcome to the
 * fragment's message handler. It checks the network first (message 2), then auto-login (message
 * 1), then calls the server. The reply's errorCode and the tag together pick the message code. Tag
 * "0" uses 18 for success, 20 for code 10005 and 19 for other failures. Tag "1" uses 21, 23 and 22
 * in the same order.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import org.json.JSONObject;

final class FavourLibRunnable implements Runnable {

	final FragmentBB	fragment;
	final LibraryItem	lib;
	final String		tag;

	FavourLibRunnable(FragmentBB fragment, LibraryItem lib, String tag) {
		this.fragment = fragment;
		this.lib = lib;
		this.tag = tag;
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
					String response = ServerApi.favourLibrary(tokenId, lib.getLibraryId(), tag);
					Log.i("--8008--", response);
					JSONObject body = new JSONObject(response);
					int errorCode = body.getInt("errorCode");
					if (errorCode == 0) {
						String libId = lib.getLibraryId();
						Message msg = new Message();
						// Only the success message carries data, which is the library id stored
						// under the key "tag". A tag other than "0" or "1" leaves what at its
						// default of 0.
						if ("0".equals(tag)) {
							msg.what = 18;
						} else if ("1".equals(tag)) {
							msg.what = 21;
						}
						Bundle bundle = new Bundle();
						bundle.putString("tag", libId);
						msg.setData(bundle);
						fragment.messageHandler.sendMessage(msg);
					} else if (errorCode == 10005) {
						if ("0".equals(tag)) {
							fragment.messageHandler.sendEmptyMessage(20);
						} else if ("1".equals(tag)) {
							fragment.messageHandler.sendEmptyMessage(23);
						}
					} else {
						if ("0".equals(tag)) {
							fragment.messageHandler.sendEmptyMessage(19);
						} else if ("1".equals(tag)) {
							fragment.messageHandler.sendEmptyMessage(22);
						}
					}
				}
			} catch (Exception e) {
				// Any exception, such as an unparsable reply or a missing errorCode, is reported
				// the same way as a non-zero error code. Other tags send nothing.
				if ("0".equals(tag)) {
					fragment.messageHandler.sendEmptyMessage(19);
				} else if ("1".equals(tag)) {
					fragment.messageHandler.sendEmptyMessage(22);
				}
			}
		}
	}

}

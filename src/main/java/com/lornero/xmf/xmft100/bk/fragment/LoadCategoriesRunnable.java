/*
 * Runnable that fetches the second- and third-level categories under the fragment's cate1Id and
 * stores them in the fragment's categories list. It checks the network (message 2) and auto-login
 * (message 1), then sends tokenId and cate1Id to the server. It parses the JSON reply into
 * ItemGroup objects, each holding CodedLabel items. Success sends message 3, errorCode 10005 sends
 * 85, and any other code or an exception sends 4.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CodedLabel;
import com.lornero.xmf.xmft100.model.ItemGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadCategoriesRunnable implements Runnable {

	final FragmentBB fragment;

	LoadCategoriesRunnable(FragmentBB fragment) {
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
					Log.i("--8008--", "cate1Id:" + fragment.cate1Id);
					String cate1Id = fragment.cate1Id;
					// The URL is the server base URL plus this fixed action path. tokenId and
					// cate1Id are passed separately in the params map.
					String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?getCagetInfo=";
					Map<String, String> params = new HashMap<String, String>();
					params.put("tokenId", tokenId);
					params.put("cate1Id", cate1Id);
					String cagetInfoStr = CommonUtils.postWithTimeout(url, params, -1, -1);
					Log.i("--8008--", "cagetInfoStr:" + cagetInfoStr);
					JSONObject body = new JSONObject(cagetInfoStr);
					// The list is replaced on the UI thread for any error code, so such a failure
					// leaves it empty.
					List<ItemGroup> loaded = new ArrayList<ItemGroup>();
					// errorCode is read before any list data. If it is missing, getInt throws and
					// only message 4 is sent, so categories is left untouched.
					int errorCode = body.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray cate2List = body.getJSONArray("cate2List");
						JSONObject cate2 = null;
						JSONArray cate3List = null;
						JSONObject cate3 = null;
						// Each cate2 entry becomes a ItemGroup whose items are its cate3 entries. A
						// missing key throws, and the list then keeps its previous groups.
						for (int i = 0; i < cate2List.length(); i++) {
							cate2 = cate2List.getJSONObject(i);
							ItemGroup g2 = new ItemGroup();
							g2.setGroupId(cate2.getString("cate2Id"));
							g2.setGroupName(cate2.getString("cate2Name"));
							List<CodedLabel> ls = new ArrayList<CodedLabel>();
							cate3List = cate2.getJSONArray("cate3List");
							for (int j = 0; j < cate3List.length(); j++) {
								cate3 = cate3List.getJSONObject(j);
								CodedLabel cl = new CodedLabel();
								cl.setCode(cate3.getString("cate3Id"));
								cl.setLabel(cate3.getString("cate3Name"));
								ls.add(cl);
							}
							g2.setItems(ls);
							loaded.add(g2);
						}
						CommonUtils.replaceList(fragment.messageHandler, fragment.categories, loaded);
						// This is sent after replaceList, so the handler is notified only once the
						// new groups have been handed over.
						fragment.messageHandler.sendEmptyMessage(3);
					} else if (errorCode == 10005) {
						CommonUtils.replaceList(fragment.messageHandler, fragment.categories, loaded);
						// Code 10005 gets its own message, 85, which is distinct from the generic
						// failure code 4.
						fragment.messageHandler.sendEmptyMessage(85);
					} else {
						CommonUtils.replaceList(fragment.messageHandler, fragment.categories, loaded);
						fragment.messageHandler.sendEmptyMessage(4);
					}
				}
			} catch (Exception e) {
				// Network failures and replies that are not valid JSON end here with message 4,
				// the same code a non-zero errorCode produces.
				fragment.messageHandler.sendEmptyMessage(4);
			}
		}
	}

}

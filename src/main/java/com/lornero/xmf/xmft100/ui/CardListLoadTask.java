/*
 * Runs off the UI thread to fetch the user's card list for a ManageJSkActivity and reports the
 * result to its handler as message codes. It checks the network, renews the session with
 * autoLogin, posts the token and school id to the card-list endpoint, then parses the JSON reply.
 * On success it refills the activity's shared cards list before sending message 4, so the handler
 * reads a complete list. Every other result sends a code without touching the list.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StringPair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载卡片列表.
 */
final class CardListLoadTask implements Runnable {
    final ManageJSkActivity activity;

    CardListLoadTask(ManageJSkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean networkAvaliable = CommonUtils.isNetworkAvailable(activity);
        // Returns before any session or network call. Message 1 is shown as a no-network toast.
        if (!networkAvaliable) {
            activity.handler.sendEmptyMessage(1);
            return;
        }
        try {
            boolean loginOk = SessionManager.autoLogin(activity);
            // A failed auto login sends 2 and makes no request.
            if (!loginOk) {
                activity.handler.sendEmptyMessage(2);
                return;
            }
            String tokenId = AppSession.getInstance().getTokenId();
            // The request's userId parameter carries the session's school id.
            String userId = AppSession.getInstance().getSchoolId();
            final String url = new StringBuilder().append(MyApplication.getServerUrl()).append("/n_cloudmate/mobile/MachineCard.action?getUserCardList=").toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("userId", userId);
            params.put("useGzippedJson", "1");
            String respStr = CommonUtils.postWithTimeout(url,params,-1,-1);
            Log.i("--8008--",respStr);
            JSONObject respObj = new JSONObject(respStr);
            int errorCode = respObj.getInt("errorCode");
            if (errorCode == 0) {
                // The list is cleared only after a zero error code, so a failed request leaves the
                // cards loaded earlier in place.
                activity.cards.clear();
                // 成功.
                JSONArray jsonArray = respObj.getJSONArray("cardList");
                // item.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    StringPair card = new StringPair();
                    // Each card is stored as a pair: first holds cardId and second holds role. If
                    // either key is missing, getString throws, control reaches the catch, and
                    // message 5 is sent.
                    card.setFirst(object.getString("cardId"));
                    card.setSecond(object.getString("role"));
                    activity.cards.add(card);
                }
                activity.handler.sendEmptyMessage(4);
            } else if (errorCode == 10005) {
                activity.handler.sendEmptyMessage(3);
            } else {
                String msg = respObj.getString("errorMsg");
                // A missing errorMsg key throws into the catch, which sends 5. An empty message
                // also sends 5. Non-empty text goes out as message 6, with the text in obj.
                if (TextUtils.isEmpty(msg)) {
                    activity.handler.sendEmptyMessage(5);
                } else {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = msg;
                    activity.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Any exception from the request or from JSON parsing ends as message 5.
            activity.handler.sendEmptyMessage(5);
            e.printStackTrace();
        }
    }
}

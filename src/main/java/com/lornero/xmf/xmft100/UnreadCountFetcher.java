package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import org.json.JSONObject;

/**
 * 取未读通知数, 更新通知角标.
 */
final class UnreadCountFetcher implements Runnable {
    final MainActivity activity;

    UnreadCountFetcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String response = ServerApi.getInitMessageCount(AppSession.getInstance().getTokenId());
            JSONObject json = SessionManager.parseResponse(response);
            activity.unreadCount = json.getInt("notificationCount");
            activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

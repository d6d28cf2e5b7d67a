/*
 * Registers the push client ID that the receiver last stored with the server, on a background
 * thread. It posts the ID with the session token and a fixed client type, then hands the reply to
 * SessionManager for parsing. Any failure, whether network or parsing, is only printed, so binding
 * is best effort and is not retried here.
 */
package com.lornero.xmf.xmft100.getui;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

final class BindClientIdTask implements Runnable {

    final PushDemoReceiver receiver;

    BindClientIdTask(PushDemoReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        try {
            String tokenId = AppSession.getInstance().getTokenId();
            String clientId = receiver.clientId;

            String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?bindPushClientId";
            Map<String, String> params = new HashMap<>();
            params.put("tokenId", tokenId);
            params.put("clientId", clientId);
            params.put("clientType", "1");

            String response = CommonUtils.postWithTimeout(url, params, -1, -1);
            SessionManager.parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

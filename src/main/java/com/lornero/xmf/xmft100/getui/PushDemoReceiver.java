/*
 * Receives broadcasts from the push SDK and branches on the integer "action" extra. Action 10001
 * carries a pass-through payload: it is acknowledged back to the SDK and then logged as text.
 * Action 10002 delivers this device's client ID, which is stored on the receiver and sent to the
 * server by a BindClientIdTask on a new thread.
 */
package com.lornero.xmf.xmft100.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Set only in the client-ID branch and read later by BindClientIdTask on its own thread. It
     * stays null until that broadcast arrives.
     */
    String clientId = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    String data = new String(payload);

                    Log.d("GetuiSdkDemo", "Got Payload:" + data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                clientId = bundle.getString("clientid");

                // 将CID上传到服务器并与当前用户绑定
                new Thread(new BindClientIdTask(this)).start();

                break;

            default:
                break;
        }
    }
}

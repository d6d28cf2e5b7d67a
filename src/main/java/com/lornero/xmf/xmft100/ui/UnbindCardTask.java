/*
 * Runnable that asks the server to unbind a card from the signed-in user and reports to
 * UserUpdateCardActivity's handler. It follows the same network, auto-login, post and errorCode
 * steps as the bind and update tasks, but with its own result codes. Success sends 8, an empty
 * errorMsg 9, and a non-empty errorMsg 17 with the text as obj. errorCode 10005 sends 3, no
 * network 1, and a failed login 2. Any exception, including a missing errorMsg key or a non-JSON
 * reply, sends 5, which the handler shows with the same text as an update failure.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UnbindCardTask
        implements Runnable
{

    final UserUpdateCardActivity activity;
    /**
     * Both values are captured once; unbinding another card takes a new task.
     */
    final String cardId;
    final String role;

    UnbindCardTask(UserUpdateCardActivity userupdatecardactivity, String id, String userRole)
    {
        activity = userupdatecardactivity;
        cardId = id;
        role = userRole;
    }

    @Override
    public final void run()
    {
        // Connectivity is checked before login, so an offline device never reaches autoLogin.
        if (!CommonUtils.isNetworkAvailable(activity))
            activity.handler.sendEmptyMessage(1);
        else
            try
            {
                if (!SessionManager.autoLogin(activity))
                {
                    activity.handler.sendEmptyMessage(2);
                } else
                {
                    // tokenId is taken from the session token and userId from the school id, as in
                    // the other card tasks.
                    String tokenId = AppSession.getInstance().getTokenId();
                    String card = cardId;
                    String userId = AppSession.getInstance().getSchoolId();
                    String userRole = role;
                    // Only the query key differs from the bind and update requests; the form
                    // fields are the same.
                    String url = (new StringBuilder()).append(MyApplication.getServerUrl()).append("/n_cloudmate/mobile/MachineCard.action?userUnbindCard=").toString();
                    Map map = new HashMap();
                    map.put("tokenId", tokenId);
                    map.put("cardId", card);
                    map.put("userId", userId);
                    map.put("role", userRole);
                    map.put("useGzippedJson", "1");
                    String response = CommonUtils.postWithTimeout(url, map, -1, -1);
                    Log.i("--8008--", response);
                    JSONObject jsonobject = new JSONObject(response);
                    int errorCode = jsonobject.getInt("errorCode");
                    if (errorCode == 0)
                    {
                        activity.handler.sendEmptyMessage(8);
                    } else
                    {
                        // 10005 returns early with code 3, which UpdateCardHandler treats like a
                        // failed login.
                        if (errorCode == 10005)
                        {
                            activity.handler.sendEmptyMessage(3);
                            return;
                        }
                        String errorMsg = jsonobject.getString("errorMsg");
                        if (TextUtils.isEmpty(errorMsg))
                        {
                            activity.handler.sendEmptyMessage(9);
                        } else
                        {
                            Message message = new Message();
                            message.what = 17;
                            message.obj = errorMsg;
                            activity.handler.sendMessage(message);
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                activity.handler.sendEmptyMessage(5);
                exception.printStackTrace();
            }
    }
}

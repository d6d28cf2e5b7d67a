/*
 * Runnable that asks the server to change the card bound to the signed-in user and posts the
 * outcome to UserUpdateCardActivity's handler. After the connectivity and auto-login checks, it
 * sends card, role, session token and school id, then branches on the reply's errorCode. A 0 gives
 * 4, which makes the handler finish the activity, and 10005 gives 3. Otherwise a non-empty
 * errorMsg is passed as obj under 7 and an empty one gives 5; no network sends 1, a failed login 2
 * and any exception 5.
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

final class UpdateCardTask
        implements Runnable
{

    /**
     * Set once by the constructor; run reads them but never changes them.
     */
    final UserUpdateCardActivity activity;
    final String cardId;
    final String role;

    UpdateCardTask(UserUpdateCardActivity userupdatecardactivity, String id, String userRole)
    {
        activity = userupdatecardactivity;
        cardId = id;
        role = userRole;
    }

    @Override
    public final void run()
    {
        // Each path sends exactly one message, so the handler receives one result code per run.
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
                    // tokenId comes from the session's token and userId from its school id;
                    // the keys must match what the server expects.
                    String tokenId = AppSession.getInstance().getTokenId();
                    String card = cardId;
                    String userId = AppSession.getInstance().getSchoolId();
                    String userRole = role;
                    String url = (new StringBuilder()).append(MyApplication.getServerUrl()).append("/n_cloudmate/mobile/MachineCard.action?userUpdateCard=").toString();
                    Map map = new HashMap();
                    map.put("tokenId", tokenId);
                    map.put("cardId", card);
                    map.put("userId", userId);
                    map.put("role", userRole);
                    map.put("useGzippedJson", "1");
                    // postWithTimeout gets the -1 values unchanged; a reply that is not JSON, or
                    // that lacks an int errorCode, throws and ends as code 5.
                    String response = CommonUtils.postWithTimeout(url, map, -1, -1);
                    Log.i("--8008--", response);
                    JSONObject jsonobject = new JSONObject(response);
                    int errorCode = jsonobject.getInt("errorCode");
                    if (errorCode == 0)
                    {
                        activity.handler.sendEmptyMessage(4);
                    } else
                    {
                        if (errorCode == 10005)
                        {
                            activity.handler.sendEmptyMessage(3);
                            return;
                        }
                        // getString throws when errorMsg is absent, so that case also lands in the
                        // catch as code 5.
                        String errorMsg = jsonobject.getString("errorMsg");
                        if (TextUtils.isEmpty(errorMsg))
                        {
                            activity.handler.sendEmptyMessage(5);
                        } else
                        {
                            Message message = new Message();
                            message.what = 7;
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

/*
 * Runnable that asks the server to bind a card to the signed-in user and reports the result to
 * UserBindCardActivity's handler as a message code. It checks connectivity, makes sure a session
 * exists through auto-login, posts the card, role, token and school id, and then reads errorCode
 * from the JSON reply. Codes sent: 1 for no network, 2 for a failed login, 3 for errorCode 10005
 * and 4 for success. Code 7 carries the server's errorMsg as obj, and 5 covers an empty message or
 * any exception.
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

final class BindCardTask
        implements Runnable
{

    /**
     * Card and role are fixed at construction, so every run of one task sends the same pair.
     */
    final UserBindCardActivity activity;
    final String cardId;
    final String role;

    BindCardTask(UserBindCardActivity useractivity, String id, String userRole)
    {
        activity = useractivity;
        cardId = id;
        role = userRole;
    }

    @Override
    public final void run()
    {
        if (!CommonUtils.isNetworkAvailable(activity))
            activity.handler.sendEmptyMessage(1);
        else
            try
            {
                // autoLogin sits inside the try, so if it throws the result is code 5, not 2.
                if (!SessionManager.autoLogin(activity))
                {
                    activity.handler.sendEmptyMessage(2);
                } else
                {
                    // The session's token is sent as tokenId and its school id as userId;
                    // the server sees these names, not the getter names.
                    String tokenId = AppSession.getInstance().getTokenId();
                    String card = cardId;
                    String userId = AppSession.getInstance().getSchoolId();
                    String userRole = role;
                    String url = (new StringBuilder()).append(MyApplication.getServerUrl()).append("/n_cloudmate/mobile/MachineCard.action?userBindCard=").toString();
                    Map map = new HashMap();
                    map.put("tokenId", tokenId);
                    map.put("cardId", card);
                    map.put("userId", userId);
                    map.put("role", userRole);
                    map.put("useGzippedJson", "1");
                    // The two -1 arguments are passed through as given; the reply must be JSON
                    // holding an int errorCode, otherwise parsing throws and code 5 is sent.
                    String response = CommonUtils.postWithTimeout(url, map, -1, -1);
                    Log.i("--8008--", response);
                    JSONObject jsonobject = new JSONObject(response);
                    int errorCode = jsonobject.getInt("errorCode");
                    if (errorCode == 0)
                    {
                        activity.handler.sendEmptyMessage(4);
                    } else
                    {
                        // 10005 is checked before errorMsg is read, so that reply needs no
                        // errorMsg.
                        if (errorCode == 10005)
                        {
                            activity.handler.sendEmptyMessage(3);
                            return;
                        }
                        // A missing errorMsg key throws into the catch (code 5), and an empty one
                        // also gives 5; any other text travels as obj under code 7.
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

/*
 * Adds a student to the current class through ServerApi.addUser and passes the generated password
 * back to AddStuActivity. run checks connectivity, refreshes the session and reads the class from
 * activity.classInfo. It sends the caller's params unchanged, together with the tokenId and
 * classId. Success arrives as message 4 with the password in its Bundle. Every failure path ends
 * with code 5, in some cases after a more specific code.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 生成密码的Runnable
 */
final class FetchPasswordTask implements Runnable {
    final AddStuActivity activity;
    final HashMap params;

    FetchPasswordTask(AddStuActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        // 网络连接是否正常
        if (!CommonUtils.isNetworkAvailable(activity)) {
            // Two messages are queued here, code 3 and then code 5, and the handler receives them
            // in that order.
            activity.handler.sendEmptyMessage(3); // 无网络连接
            activity.handler.sendEmptyMessage(5);
            return;
        }

        // 自动登录
        try {
            if (!SessionManager.autoLogin(activity)) {
                // 登录失败，帐号错误
                activity.handler.sendEmptyMessage(2);
                activity.handler.sendEmptyMessage(5);
                return;
            }
        } catch (Exception e) {
            // 登录失败
            activity.handler.sendEmptyMessage(5);
            e.printStackTrace();
            return;
        }

        try {
            // 获取tokenId
            String tokenId = AppSession.getInstance().getTokenId();
            ClassInfo classInfo = activity.classInfo;
            // Without a class there is no classId to send, so the request is skipped and only code
            // 5 is reported.
            if (classInfo == null) {
                activity.handler.sendEmptyMessage(5);
                return;
            }
            String classId = classInfo.getClassId();
            Log.i("--8008--", "classId:" + classId);
            String responseStr = ServerApi
                    .addUser(tokenId, classId, params);
            JSONObject responseJO = new JSONObject(responseStr);
            int error = responseJO.getInt("errorCode");
            if (error == 0) {
                String password = responseJO.getString("password");
                // An empty message can't carry the password, so it goes into the message's data
                // Bundle under the key "password".
                Message msg1 = new Message();
                msg1.what = 4;
                Bundle bundle1 = new Bundle();
                bundle1.putString("password", password);
                msg1.setData(bundle1);
                activity.handler.sendMessage(msg1);
            } else if (error == 10010) {
                activity.handler.sendEmptyMessage(9);
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(5);
            e.printStackTrace();
        }
    }
}

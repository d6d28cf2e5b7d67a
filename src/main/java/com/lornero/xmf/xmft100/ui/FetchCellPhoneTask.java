/*
 * Asks the server for the signed-in user's cell phone number and records the result on the
 * PersonalInfomationActivity passed in. run checks connectivity, refreshes the session with
 * SessionManager.autoLogin, posts the session tokenId and reads errorCode from the JSON reply.
 * Results go back as empty messages on activity.handler. PersonalInfoHandler's case 9 reads
 * phoneBound and phoneNumber, so both are set before code 9 is sent. Every path except errorCode 0
 * leaves dataLoaded false.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取手机号码的任务
 */
final class FetchCellPhoneTask implements Runnable {
    final PersonalInfomationActivity activity;

    FetchCellPhoneTask(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no connection nothing is sent; PersonalInfoHandler shows code 7 as the
        // network_error toast.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.dataLoaded = false;
            activity.handler.sendEmptyMessage(7);
            return;
        }

        try {
            if (!SessionManager.autoLogin(activity)) {
                activity.dataLoaded = false;
                activity.handler.sendEmptyMessage(5);
            } else {
                String tokenId = AppSession.getInstance().getTokenId();
                String url = MyApplication.getServerUrl()
                        + "/n_cloudmate/mobile/TeacherInfo.action?getCellPhone";
                Map params = new HashMap();
                // The token is the only request parameter; the query string in the URL picks the
                // server action.
                params.put("tokenId", tokenId);

                String response = CommonUtils.postWithTimeout(url,
                        params, -1, -1);
                Log.i("--8008--", response);
                JSONObject responseJO = new JSONObject(response);
                int error = responseJO.getInt("errorCode");
                if (error == 0) {
                    activity.dataLoaded = true;
                    String cellPhone = responseJO.getString("cellPhone");
                    // TextUtils.isEmpty is true for both null and "", so an empty value means no
                    // bound phone and PersonalInfoHandler shows the unbind text instead of a
                    // number.
                    if (TextUtils.isEmpty(cellPhone)) {
                        activity.phoneBound = false;
                        activity.phoneNumber = cellPhone;
                    } else {
                        activity.phoneBound = true;
                        activity.phoneNumber = cellPhone;
                    }
                    activity.handler.sendEmptyMessage(9);
                } else if (error == 10005) {
                    activity.dataLoaded = false;
                    activity.handler.sendEmptyMessage(8);
                } else {
                    activity.dataLoaded = false;
                    activity.handler.sendEmptyMessage(10);
                }
            }
        } catch (Exception localException) {
            activity.dataLoaded = false;
            activity.handler.sendEmptyMessage(10);
            localException.printStackTrace();
        }

    }
}

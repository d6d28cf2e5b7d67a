/*
 * Changes the signed-in user's password from a background thread. It reads the old, new and
 * confirmation passwords that the activity stored beforehand, posts them with the session token to
 * the server's changePwd action, and parses the JSON reply. The outcome goes to the activity's
 * messageHandler as an empty message. changePwdResult values 0, 1 and 2 give messages 2, 3 and 4.
 * Everything else gives 5: a nonzero errorCode, a missing or unknown result, or any exception.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ChangePwdRunnable implements Runnable {
    final ChangePwdActivity activity;

    ChangePwdRunnable(ChangePwdActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        try {
            String tokenId = AppSession.getInstance().getTokenId();
            String oldPwd = activity.oldPassword;
            String newPwd1 = activity.newPassword;
            String newPwd2 = activity.confirmPassword;
            // oldPassword, newPassword and confirmPassword must already be set on the activity.
            // They are sent as oldPwd, newPwd1 and newPwd2 without any checks here.
            String url = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/Common.action?changePwd&";
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("oldPwd", oldPwd);
            params.put("newPwd1", newPwd1);
            params.put("newPwd2", newPwd2);
            params.put("useGzippedJson", "1");
            String jsonStr = CommonUtils.postWithTimeout(
                    url, params, -1, -1);
            JSONObject json = new JSONObject(jsonStr);
            Log.i("--88009--", jsonStr);
            if (json.getInt("errorCode") == 0) {
                // result starts at -1 and is reset to -1 for unknown codes, so the single check
                // below sends 5 both when the key is missing and when its value is outside 0..2.
                // For example, changePwdResult 7 leads to message 5.
                int result = -1;
                if (json.has("changePwdResult")) {
                    result = json.getInt("changePwdResult");
                    if (result == 0) {
                        activity.messageHandler.sendEmptyMessage(2);
                    } else if (result == 1) {
                        activity.messageHandler.sendEmptyMessage(3);
                    } else if (result == 2) {
                        activity.messageHandler.sendEmptyMessage(4);
                    } else {
                        result = -1;
                    }
                }
                if (result < 0) {
                    activity.messageHandler.sendEmptyMessage(5);
                }
            } else {
                activity.messageHandler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.messageHandler.sendEmptyMessage(5);
        }
    }
}

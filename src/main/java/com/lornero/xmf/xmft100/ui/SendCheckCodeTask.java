/*
 * Asks the server to send a verification code to the entered phone, on a worker thread, and
 * reports back through the bind screen's handler. gettingCode is cleared on every path except
 * success, and ResetCodeButtonTask clears it when the countdown ends. Reply errorCodes map to
 * messages as follows: 0 to 4, 10002 to 3, 10009 to 6, 10001 to 7, and any other value to 5.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SendCheckCodeTask implements Runnable {

    final BindCellPhoneActivity bindActivity;

    SendCheckCodeTask(BindCellPhoneActivity activity) {
        this.bindActivity = activity;
    }

    @Override
    public final void run() {
        // With no network the flag is cleared and code 1 is sent without making a request.
        if (!CommonUtils.isNetworkAvailable(this.bindActivity)) {
            this.bindActivity.gettingCode = false;
            this.bindActivity.handler.sendEmptyMessage(1);
        } else {
            try {
                String phoneNumber = this.bindActivity.phoneEdit.getText()
                        .toString().trim();
                // The number is trimmed first, so a field of spaces counts as empty and sends code
                // 2.
                if (TextUtils.isEmpty(phoneNumber)) {
                    this.bindActivity.gettingCode = false;
                    this.bindActivity.handler.sendEmptyMessage(2);
                } else {
                    // The session's getTokenId value is sent as the tokenId parameter.
                    String tokenId = AppSession.getInstance().getTokenId();
                    String url = MyApplication.getServerUrl()
                            + "/n_cloudmate/mobile/Common.action?sendBindCellPhoneCheckCode";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenId", tokenId);
                    params.put("phone", phoneNumber);
                    // This is a blocking call. A non-JSON reply or a missing errorCode throws and
                    // reaches the catch, which sends code 5.
                    String result = CommonUtils.postWithTimeout(url, params,
                            -1, -1);
                    Log.i("--8008--", result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.getInt("errorCode");
                    // Success is the only branch that leaves gettingCode set.
                    if (errorCode == 0) {
                        this.bindActivity.handler.sendEmptyMessage(4);
                    } else if (errorCode == 10002) {
                        this.bindActivity.gettingCode = false;
                        this.bindActivity.handler.sendEmptyMessage(3);
                    } else if (errorCode == 10009) {
                        this.bindActivity.gettingCode = false;
                        this.bindActivity.handler.sendEmptyMessage(6);
                    } else if (errorCode == 10001) {
                        this.bindActivity.gettingCode = false;
                        this.bindActivity.handler.sendEmptyMessage(7);
                    } else {
                        this.bindActivity.gettingCode = false;
                        this.bindActivity.handler.sendEmptyMessage(5);
                    }
                }
            } catch (Exception e) {
                this.bindActivity.gettingCode = false;
                this.bindActivity.handler.sendEmptyMessage(5);
            }
        }

    }
}

/*
 * Runs the phone-binding check on a worker thread and reports the result to the bind screen's
 * handler as an integer code. It reads the phone and check-code fields and rejects empty ones. It
 * then posts both with the session token and maps the reply's errorCode to a message. On success
 * the number is stored in the activity's lastPhone before the success code is sent.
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

final class BindPhoneTask implements Runnable {

    final BindCellPhoneActivity bindActivity;

    BindPhoneTask(BindCellPhoneActivity activity) {
        this.bindActivity = activity;
    }

    @Override
    public final void run() {
        // Code 1 means no network, and no request is made.
        if (!CommonUtils.isNetworkAvailable(this.bindActivity)) {
            this.bindActivity.handler.sendEmptyMessage(1);
        } else {
            try {
                String phoneNumber = this.bindActivity.phoneEdit.getText()
                        .toString().trim();
                String checkCode = this.bindActivity.codeEdit.getText()
                        .toString().trim();
                // The empty phone is checked before the empty code, so when both are empty only
                // code 2 is sent. Trimming makes a field of spaces count as empty.
                if (TextUtils.isEmpty(phoneNumber)) {
                    this.bindActivity.handler.sendEmptyMessage(2);
                } else if (TextUtils.isEmpty(checkCode)) {
                    this.bindActivity.handler.sendEmptyMessage(9);
                } else {
                    String tokenId = AppSession.getInstance().getTokenId();
                    String url = MyApplication.getServerUrl()
                            + "/n_cloudmate/mobile/Common.action?bindCellPhoneCheckCode";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenId", tokenId);
                    params.put("phone", phoneNumber);
                    params.put("checkCode", checkCode);
                    // This call blocks the worker until the reply arrives. A non-JSON body or a
                    // missing errorCode throws, which ends in code 18 in the catch below.
                    String result = CommonUtils.postWithTimeout(url, params,
                            -1, -1);
                    Log.i("--8008--", result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.getInt("errorCode");
                    // The errorCode mapping is 0 to 16, 10002 to 17, 10001 to 7, and anything else
                    // to 18.
                    if (errorCode == 0) {
                        // lastPhone is stored before code 16 is posted, so the handler already
                        // sees the new number when it processes that message.
                        this.bindActivity.lastPhone = phoneNumber;
                        this.bindActivity.handler.sendEmptyMessage(16);
                    } else if (errorCode == 10002) {
                        this.bindActivity.handler.sendEmptyMessage(17);
                    } else if (errorCode == 10001) {
                        this.bindActivity.handler.sendEmptyMessage(7);
                    } else {
                        this.bindActivity.handler.sendEmptyMessage(18);
                    }
                }
            } catch (Exception e) {
                this.bindActivity.handler.sendEmptyMessage(18);
            }
        }
    }
}

/*
 * Checks the entered phone and verification code against the server on a background thread and
 * reports the result to the activity's messageHandler as a status code. Empty fields are reported
 * without a request, the phone first (2), then the code (9). A passing check (errorCode 0) records
 * the phone in emptyText before posting 16, so it is set when the handler moves on to the binding
 * screen. Any exception, including a failed request or a response that is not valid JSON, ends as
 * 18.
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

// 验证验证码
/* package */final class CheckCodeTask implements Runnable {

	final ChangeCellPhoneStep1Activity activity;
	
	CheckCodeTask(ChangeCellPhoneStep1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
        // 先检查网络
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.messageHandler.sendEmptyMessage(1); //"网络未连接"
            return;
        }

        try {
            // 检查手机号和验证码是否已输入
            String phone = activity.phoneEdit.getText().toString().trim();
            String code = activity.codeEdit.getText().toString().trim();

            // The phone is tested before the code, so when both are empty only 2 is posted.
            if (TextUtils.isEmpty(phone)) {
                activity.messageHandler.sendEmptyMessage(2); //提示输入手机号
            } else if (TextUtils.isEmpty(code)) {
                activity.messageHandler.sendEmptyMessage(9); //提示输入验证码
            } else {
                //验证验证码
                String tokenId = AppSession.getInstance().getTokenId();

                String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?checkUnbindCellPhoneCheckCode";

                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenId", tokenId);
                params.put("phone", phone);
                params.put("checkCode", code);

                String serverResult = CommonUtils.postWithTimeout(url, params, -1, -1);  //使用默认的超时时间
                Log.i("--8008--", serverResult);
                JSONObject jsonObject = new JSONObject(serverResult);
                // getInt throws if errorCode is missing, which falls into the catch and posts 18.
                int errorCode = jsonObject.getInt("errorCode");
                // Mapping: 0 passes, 10002 is a rejected code (17), 10001 a server error (7), and
                // anything else gives 18, so errorCode 500 posts 18.
                if (errorCode == 0) {
                    // 验证成功 跳转到绑定手机界面
                	activity.emptyText = phone;
                    activity.messageHandler.sendEmptyMessage(16);
                } else if (errorCode == 10002) {
                    //验证失败
                    activity.messageHandler.sendEmptyMessage(17);
                } else if (errorCode == 10001){
                    //"服务器异常"
                    activity.messageHandler.sendEmptyMessage(7);
                } else {
                    //验证失败
                    activity.messageHandler.sendEmptyMessage(18);
                }
            }
        } catch (Exception e) {
            // 验证失败
            activity.messageHandler.sendEmptyMessage(18);
        }
    }
}

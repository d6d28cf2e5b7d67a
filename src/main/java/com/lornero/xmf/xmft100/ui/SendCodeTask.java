/*
 * Requests an unbind verification code for the entered phone and reports the outcome to
 * messageHandler. sendingCode is cleared on every path except success, so another request can
 * start; after success it stays set until ResetCodeButtonTask2 clears it at the end of the
 * countdown. errorCode 0 posts 4, which starts the countdown. 10002 means a rejected number (3),
 * 10001 a server error (7), and any other value or an exception gives 5.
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

// 获取解绑手机的验证码
/* package */final class SendCodeTask implements Runnable {
    
	final ChangeCellPhoneStep1Activity activity;
	
	SendCodeTask(ChangeCellPhoneStep1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
        // 先检查网络
        if (!CommonUtils.isNetworkAvailable(activity)) {
        	activity.sendingCode = false;
            activity.messageHandler.sendEmptyMessage(1); //"网络未连接"
            return;
        }

        try {
            // 检查手机号是否已输入
            String phone = activity.phoneEdit.getText().toString().trim();

            // An empty phone is reported without contacting the server.
            if (TextUtils.isEmpty(phone)) {
            	activity.sendingCode = false;
                activity.messageHandler.sendEmptyMessage(2); //"手机号为空"
            } else {
                // 获取验证码
                String tokenId = AppSession.getInstance().getTokenId();
                String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?sendUnbindCellPhoneCheckCode";

                Map<String, String> params = new HashMap<String,String>();
                params.put("tokenId", tokenId);
                params.put("phone", phone);

                // 获取服务器响应，然后再解析
                String serverResult = CommonUtils.postWithTimeout(url, params, -1, -1);  //使用默认的超时时间
                Log.i("--8008--", serverResult);
                JSONObject jsonObject = new JSONObject(serverResult);
                int errorCode = jsonObject.getInt("errorCode");

                if (errorCode == 0) {
                    //"验证码已发送至您的手机，请注意查收短信。"
                    activity.messageHandler.sendEmptyMessage(4);
                } else if (errorCode == 10002){
                	activity.sendingCode = false;
                    //"手机号错误，请重新输入"
                    activity.messageHandler.sendEmptyMessage(3);
                } else if (errorCode == 10001){
                	activity.sendingCode = false;
                    //"服务器异常"
                    activity.messageHandler.sendEmptyMessage(7);
                } else {
                	activity.sendingCode = false;
                    activity.messageHandler.sendEmptyMessage(5); //获取验证码失败
                }
            }
        } catch (Exception e) {
        	// Reached when the request fails or the response is not valid JSON or lacks errorCode.
        	activity.sendingCode = false;
            activity.messageHandler.sendEmptyMessage(5);//"获取验证码失败"
        }
    }
}

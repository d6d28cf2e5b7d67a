/*
 * Maps the status codes posted by SendCodeTask and CheckCodeTask on the first phone-change step to
 * toasts and navigation. Code 4 (code sent) starts the countdown and disables the get-code button,
 * which ResetCodeButtonTask2 enables again when the countdown ends. Code 16 (check passed) opens
 * BindCellPhoneActivity and finishes this step, so going back does not return to it. Codes 17 and
 * 18 show the same verification-failed text and differ only in which branch of CheckCodeTask sent
 * them.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

/* package */final class CellPhoneHandler extends Handler {

	final ChangeCellPhoneStep1Activity activity;
	
	CellPhoneHandler(ChangeCellPhoneStep1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
        // Codes 1 to 9 are shared by both tasks; for example 2 means the phone field was empty in
        // either one.
        case 1:
        	CommonUtils.showToast(activity, activity.getString(R.string.network_error));
            break;
        case 2:
        	CommonUtils.showToast(activity, activity.getString(R.string.mobile_number_empty));
            break;
        case 3:
        	CommonUtils.showToast(activity, activity.getString(R.string.enter_right_number));
            break;
        case 4:
        	CommonUtils.showToast(activity, activity.getString(R.string.code_had_send));
            // The countdown then ticks through CountdownTask, which decrements activity.countdown
            // and restores the button when it reaches zero.
            ChangeCellPhoneStep1Activity.startCountdown(activity);
            activity.getCodeButton.setEnabled(false);
            break;
        case 5:
        	CommonUtils.showToast(activity, activity.getString(R.string.get_verification_code_failed));
            break;
        case 6:
        	CommonUtils.showToast(activity, activity.getString(R.string.mobile_number_linked));
            break;
        case 7:
        	CommonUtils.showToast(activity, activity.getString(R.string.server_exception));
            break;
        case 8:
        	CommonUtils.showToast(activity, activity.getString(R.string.password_empty));
            break;
        case 9:
        	CommonUtils.showToast(activity, activity.getString(R.string.verification_code_empty));
            break;
        case 16:
        	// 验证成功 跳转到绑定手机界面
            Intent intent = new Intent(activity, BindCellPhoneActivity.class);
            activity.startActivity(intent);
            activity.finish();
            break;
        case 17:
        	CommonUtils.showToast(activity, activity.getString(R.string.verification_failed));
            break;
        case 18:
        	CommonUtils.showToast(activity, activity.getString(R.string.verification_failed));
            break;
        default:
            break;
    	}
    }
}

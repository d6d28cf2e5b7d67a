/*
 * Turns result codes posted in Message.what into feedback on BindCellPhoneActivity, with one toast
 * per code. Code 4 also calls BindCellPhoneActivity.startCountdown and disables getCodeButton, and
 * code 16 finishes the activity after its toast. Codes 1 to 9 and 16 to 18 are handled; any other
 * code is ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

final class VerifyCodeHandler extends Handler {
    final BindCellPhoneActivity activity;

    VerifyCodeHandler(BindCellPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * The implicit no-argument Handler constructor binds this handler to the looper of the thread
     * that created it, so the toasts and view changes run on that thread.
     */
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.network_error));
            break;
        case 2:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.mobile_number_empty));
            break;
        case 3:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.enter_right_number));
            break;
        case 4:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.code_had_send));
            BindCellPhoneActivity.startCountdown(activity);
            // The button is disabled only in this case, so every failure code leaves it enabled
            // for another request.
            activity.getCodeButton.setEnabled(false);
            break;
        case 5:
            CommonUtils.showToast(activity, activity
                    .getString(R.string.get_verification_code_failed));
            break;
        case 6:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.mobile_number_linked));
            break;
        case 7:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.server_exception));
            break;
        case 8:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.password_empty));
            break;
        case 9:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.verification_code_empty));
            break;
        case 16:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.linked_succed));
            // This is the only code that closes the screen; all other codes leave it open.
            activity.finish();
            break;
        case 17:
            CommonUtils.showToast(activity,
                    activity.getString(R.string.verification_failed));
            break;
        case 18:
            CommonUtils.showToast(activity, activity.getString(R.string.linked_failed));
            break;
        default:
            break;
        }
    }
}

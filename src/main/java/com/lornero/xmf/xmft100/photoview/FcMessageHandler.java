/*
 * Turns the reminder flow's message codes into UI on the main thread, since it is created while
 * the activity is constructed. Code 2 shows a non-cancelable spinner before the request. Codes 0,
 * 1 and 3 dismiss that spinner and toast success, failure or no network. Background tasks post
 * only these codes, so all dialog and toast work stays on the UI thread.
 */
package com.lornero.xmf.xmft100.photoview;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmft100.common.CommonUtils;

final class FcMessageHandler extends Handler {

    final ViewPagerFCActivity activity;

    FcMessageHandler(ViewPagerFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                CommonUtils.showToast(activity, "提醒成功");
                break;
            case 1:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                CommonUtils.showToast(activity, "提醒失败");
                break;
            case 2:
                // 开始提醒请求
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(false);
                    activity.progressDialog.setCancelable(false);
                }

                // Skipped when the dialog is already showing, so repeated requests don't stack. It
                // is also skipped while the activity is finishing, because its window is going
                // away.
                if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
                    activity.progressDialog.setMessage("处理中...");
                    activity.progressDialog.show();
                }
                break;
            case 3:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                CommonUtils.showToast(activity, "无网络连接");
                break;
            default:
                break;
        }
    }
}

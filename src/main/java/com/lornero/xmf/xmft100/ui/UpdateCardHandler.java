/*
 * Turns the result codes from UpdateCardTask and UnbindCardTask into UI on UserUpdateCardActivity.
 * Codes 6 and 16 show the progress dialog; every other handled code dismisses it and shows a
 * toast. Codes 7 and 17 show the server's own text from message.obj, while the rest show fixed
 * strings. Codes 4 and 8 also finish the activity, and unlisted codes are ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmft100.common.CommonUtils;

final class UpdateCardHandler extends Handler
{

    final UserUpdateCardActivity activity;

    UpdateCardHandler(UserUpdateCardActivity userupdatecardactivity)
    {
        activity = userupdatecardactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 1:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u65e0\u7f51\u7edc\u8fde\u63a5");
            return;

        case 2:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u8bf7\u91cd\u65b0\u767b\u5f55");
            return;

        // Code 3 comes from the server's 10005 reply and shows the same fixed text as code 2.
        case 3:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u8bf7\u91cd\u65b0\u767b\u5f55");
            return;

        // Codes 4 and 8 finish the activity after the toast, so the screen closes only on a
        // successful update or unbind.
        case 4:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u4fee\u6539\u6210\u529f");
            activity.finish();
            return;

        case 5:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u4fee\u6539\u5931\u8d25");
            return;

        case 6:
            UserUpdateCardActivity.showProgressDialog(activity, "\u5904\u7406\u4e2d...");
            return;

        case 7:
        {
            UserUpdateCardActivity.dismissProgressDialog(activity);
            // obj must be a String; the tasks set it to the non-empty errorMsg.
            String s = (String)message.obj;
            CommonUtils.showToast(activity, s);
            return;
        }

        case 8:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u89e3\u7ed1\u6210\u529f");
            activity.finish();
            return;

        case 9:
            UserUpdateCardActivity.dismissProgressDialog(activity);
            CommonUtils.showToast(activity, "\u89e3\u7ed1\u5931\u8d25");
            return;

        case 16:
            UserUpdateCardActivity.showProgressDialog(activity, "\u5904\u7406\u4e2d...");
            return;

        case 17:
        {
            UserUpdateCardActivity.dismissProgressDialog(activity);
            String s1 = (String)message.obj;
            CommonUtils.showToast(activity, s1);
            return;
        }
        }
    }
}

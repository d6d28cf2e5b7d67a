/*
 * Turns bind-card task codes into progress-dialog and toast updates on the handler's thread. Code
 * 6 shows a processing dialog, and every other handled code dismisses it and shows a toast.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmft100.common.CommonUtils;

/**
 * Handler responsible for updating the bind card screen based on asynchronous
 * task results.
 */
final class UserBindCardHandler extends Handler
{
    final UserBindCardActivity activity;
    UserBindCardHandler( UserBindCardActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            case 1 : {
                UserBindCardActivity.dismissProgress(activity);
                CommonUtils.showToast( this.activity, "无网络连接" );
            }
                break;
            case 2 : {
                UserBindCardActivity.dismissProgress(activity);
                // Codes 2 and 3 show the same re-login text.
                CommonUtils.showToast( this.activity, "请重新登录" );
            }
                break;
            case 3 : {
                UserBindCardActivity.dismissProgress(activity);
                CommonUtils.showToast( this.activity, "请重新登录" );
            }
                break;
            case 4 : {
                UserBindCardActivity.dismissProgress(activity);
                CommonUtils.showToast( this.activity, "绑定成功" );
                // Only a successful bind (code 4) closes the screen, and failures keep it open.
                this.activity.finish();
            }
                break;
            case 5 : {
                UserBindCardActivity.dismissProgress(activity);
                CommonUtils.showToast( this.activity, "绑定失败" );
            }
                break;
            case 6 :
                UserBindCardActivity.showProgress(activity, "处理中...");
                break;
            case 7 : {
                UserBindCardActivity.dismissProgress(activity);
                // Code 7 carries its own text in msg.obj, which must be a String or the cast
                // throws.
                String str = (String) msg.obj;
                CommonUtils.showToast( this.activity, str );
            }
                break;
        }
    }
}

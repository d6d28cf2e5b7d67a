/*
 * Shows the results that CardListLoadTask posts for ManageJSkActivity. Codes 1, 2, 3 and 6 become
 * toasts, and code 4 passes the refreshed cards list to the adapter. Other codes are ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmft100.common.CommonUtils;

/**
 * 处理服务端返回信息.
 */
final class ManageJskHandler extends Handler {
    final ManageJSkActivity activity;

    ManageJskHandler(ManageJSkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // network unavailable
                CommonUtils.showToast(activity, "无网络连接");
                break;
            case 2: // auto login failed
                CommonUtils.showToast(activity, "请重新登录");
                break;
            case 3: // server reported not logged in
                CommonUtils.showToast(activity, "请重新登录");
                break;
            case 6: // server error message
                // Code 6 carries the server's error text in obj, not in a data bundle.
                String errorMsg = (String) msg.obj;
                CommonUtils.showToast(activity, errorMsg);
                break;
            case 4: // card list loaded
                // Runs after the worker has finished filling cards and sent code 4, so the adapter
                // receives the complete list.
                activity.adapter.setCards(activity.cards);
                break;
        }
    }
}

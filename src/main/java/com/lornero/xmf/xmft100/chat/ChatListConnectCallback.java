/*
 * Gets the outcome of a RongIMClient connect attempt made for a ChatListActivity. Each callback
 * only logs, then posts a task to the activity's handler, so the dialog and fragment work runs
 * there rather than on the callback's thread. Success posts the success task, and any error posts
 * the error task.
 */
package com.lornero.xmf.xmft100.chat;

import android.util.Log;

import io.rong.imlib.RongIMClient;

final class ChatListConnectCallback extends RongIMClient.ConnectCallback {
    final ChatListActivity activity;

    ChatListConnectCallback(ChatListActivity chatListActivity) {
        this.activity = chatListActivity;
    }

    public final void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(ChatListActivity.logTag, "----token－－－－－onError------:");
        // The error code is ignored, so all failures are treated alike.
        this.activity.handler.post(new ChatListConnectErrorTask(this));
    }

    public final void onSuccess(String paramObject) {
        Log.e(ChatListActivity.logTag, "----token－－－－－onSuccess------:");
        this.activity.handler.post(new ChatListConnectSuccessTask(this));
    }

    /**
     * A wrong token is handled like a connect error, so the loading dialog is dismissed.
     */
    public final void onTokenIncorrect() {
        Log.e(ChatListActivity.logTag, "----token－－－－－onTokenIncorrect------:");
        this.activity.handler.post(new ChatListConnectErrorTask(this));
    }

}

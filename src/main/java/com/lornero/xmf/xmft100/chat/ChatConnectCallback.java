/*
 * Receives the result of a RongIMClient connect attempt for a ChatActivity and passes it on to
 * that activity's handler. The follow-up work therefore runs on the handler's thread, not inside
 * the callback. A connection error posts the error task, and a successful connection posts the
 * success task.
 */
package com.lornero.xmf.xmft100.chat;

import android.util.Log;

import io.rong.imlib.RongIMClient;

//连接
final class ChatConnectCallback extends RongIMClient.ConnectCallback {
    final ChatActivity activity;

    ChatConnectCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    public final void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(ChatActivity.logTag, "----token－－－－－onError------:");
        // The error code is not read; every kind of error leads to the same error task.
        this.activity.handler.post(new ChatConnectErrorTask(this));
    }

    public final void onSuccess(String paramObject) {
        Log.e(ChatActivity.logTag, "----token－－－－－onSuccess------:");
        this.activity.handler.post(new ChatConnectSuccessTask(this));
    }

    /**
     * An incorrect token is handled like a connect error, so the loading dialog is dismissed.
     */
    public final void onTokenIncorrect() {
        Log.e(ChatActivity.logTag, "----token－－－－－onTokenIncorrect------:");
        this.activity.handler.post(new ChatConnectErrorTask(this));
    }

}

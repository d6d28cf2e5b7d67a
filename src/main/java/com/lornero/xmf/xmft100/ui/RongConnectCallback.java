/*
 * Receives the result of the RongIMClient connection started for LoginActivity and only logs it
 * under the "LoginActivity" tag. The logged result is an error code, the success string, or a note
 * that the token was incorrect.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * 响应回调.
 */
final class RongConnectCallback extends RongIMClient.ConnectCallback {
    final LoginActivity activity;

    RongConnectCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RongIMClient.ErrorCode e) {
        Log.i("LoginActivity", "--onError" + e);
    }

    @Override
    public final void onSuccess(String s) {
        Log.i("LoginActivity", "--onSuccess" + s);
    }

    @Override
    public final void onTokenIncorrect() {
        Log.i("LoginActivity", "--onTokenIncorrect");
    }
}

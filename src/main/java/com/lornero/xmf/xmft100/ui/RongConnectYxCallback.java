/*
 * A RongIMClient connection callback built for LoginActivity_yx. The error, success and
 * incorrect-token results are all received and ignored, so no result reaches the screen.
 */
package com.lornero.xmf.xmft100.ui;

import io.rong.imlib.RongIMClient;

/**
 * 响应回调.
 */
final class RongConnectYxCallback extends RongIMClient.ConnectCallback {
    final LoginActivity_yx activity;

    RongConnectYxCallback(LoginActivity_yx activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RongIMClient.ErrorCode e) {
    }

    @Override
    public final void onSuccess(String s) {
    }

    @Override
    public final void onTokenIncorrect() {
    }
}

/*
 * Handler task posted after a failed connection that only closes the ChatActivity's loading
 * dialog, which it reaches through the callback that created it.
 */
package com.lornero.xmf.xmft100.chat;

final class ChatConnectErrorTask implements Runnable {
    final ChatConnectCallback connectCallback;

    ChatConnectErrorTask(ChatConnectCallback chatConnectCallback) {
        this.connectCallback = chatConnectCallback;
    }

    public final void run() {
        this.connectCallback.activity.loadingDialog.dismiss();
    }

}

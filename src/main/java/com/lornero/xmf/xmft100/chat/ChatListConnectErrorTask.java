/*
 * Handler task for a failed connection on the conversation list: it only closes the
 * ChatListActivity's loading dialog, which it reaches through its callback.
 */
package com.lornero.xmf.xmft100.chat;

final class ChatListConnectErrorTask implements Runnable {
    final ChatListConnectCallback connectCallback;

    ChatListConnectErrorTask(ChatListConnectCallback chatListConnectCallback) {
        this.connectCallback = chatListConnectCallback;
    }

    public final void run() {
        this.connectCallback.activity.loadingDialog.dismiss();
    }

}

/*
 * Runnable that closes the given ChatActivity's loading dialog each time it runs.
 */
package com.lornero.xmf.xmft100.chat;

final class ChatActivityDismissTask implements Runnable {
    final ChatActivity activity;

    ChatActivityDismissTask(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    public final void run() {
        this.activity.loadingDialog.dismiss();
    }

}

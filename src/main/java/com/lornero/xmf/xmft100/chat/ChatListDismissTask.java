/*
 * Runnable that closes the given ChatListActivity's loading dialog whenever it runs.
 */
package com.lornero.xmf.xmft100.chat;

final class ChatListDismissTask implements Runnable {
    final ChatListActivity activity;

    ChatListDismissTask(ChatListActivity chatListActivity) {
        this.activity = chatListActivity;
    }

    public final void run() {
        this.activity.loadingDialog.dismiss();
    }

}

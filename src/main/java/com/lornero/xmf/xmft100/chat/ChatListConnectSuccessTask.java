/*
 * Handler task for a successful connection on the conversation list. It first closes the loading
 * dialog, then asks the activity to show a fragment from its launch intent.
 */
package com.lornero.xmf.xmft100.chat;

import android.content.Intent;

final class ChatListConnectSuccessTask implements Runnable {
    final ChatListConnectCallback connectCallback;

    ChatListConnectSuccessTask(ChatListConnectCallback chatListConnectCallback) {
        this.connectCallback = chatListConnectCallback;
    }

    public final void run() {
        this.connectCallback.activity.loadingDialog.dismiss();
        Intent localIntent = this.connectCallback.activity.getIntent();
        // With a null intent, only the dismissal happens.
        if (localIntent != null) {
            this.connectCallback.activity.showFragmentFromIntent(localIntent);
        }
    }

}

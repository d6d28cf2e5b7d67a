/*
 * Handler task posted after a successful connection. It closes the loading dialog first, then has
 * the activity show a fragment built from its launch intent.
 */
package com.lornero.xmf.xmft100.chat;

import android.content.Intent;

final class ChatConnectSuccessTask implements Runnable {
    final ChatConnectCallback connectCallback;

    ChatConnectSuccessTask(ChatConnectCallback chatConnectCallback) {
        this.connectCallback = chatConnectCallback;
    }

    public final void run() {
        this.connectCallback.activity.loadingDialog.dismiss();
        Intent localIntent = this.connectCallback.activity.getIntent();
        // When the activity has no intent, no fragment is shown, but the dialog has already been
        // closed.
        if (localIntent != null) {
            this.connectCallback.activity.showFragmentFromIntent(localIntent);
        }
    }

}

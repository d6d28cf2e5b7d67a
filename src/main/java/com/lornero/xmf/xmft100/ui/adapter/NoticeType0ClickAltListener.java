/*
 * Each tap broadcasts NEW_NOTICE_FLAG with the row's POSITION and type "0"; unlike the long-press
 * listeners, it never checks the adapter's mode.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeType0ClickAltListener implements View.OnClickListener {
    final MessageAdapter host;
    final int position;

    NoticeType0ClickAltListener(MessageAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    public final void onClick(View v) {
        Intent intent = new Intent("NEW_NOTICE_FLAG");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", this.position);
        // The type travels as a String, so a receiver reads it with getString.
        bundle.putString("type", "0");
        intent.putExtras(bundle);
        this.host.context.sendBroadcast(intent);
    }
}

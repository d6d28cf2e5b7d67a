/*
 * A tap always broadcasts NEW_NOTICE_FLAG with the row's POSITION and type "2"; the adapter's mode
 * plays no part.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeType2ClickAltListener implements View.OnClickListener {
    final MessageAdapter host;
    final int position;

    NoticeType2ClickAltListener(MessageAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    public final void onClick(View v) {
        Intent intent = new Intent("NEW_NOTICE_FLAG");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", this.position);
        // The type is put as the String "2", so a receiver needs getString to read it.
        bundle.putString("type", "2");
        intent.putExtras(bundle);
        this.host.context.sendBroadcast(intent);
    }
}

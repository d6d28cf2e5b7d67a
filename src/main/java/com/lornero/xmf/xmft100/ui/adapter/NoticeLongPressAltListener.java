/*
 * On a long press while the adapter's mode is 0, broadcasts NEW_NOTICE_FLAG carrying the row's
 * POSITION and the type "1"; in any other mode nothing is sent.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeLongPressAltListener implements View.OnLongClickListener {
    final MessageAdapter host;
    final int position;

    NoticeLongPressAltListener(MessageAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    public final boolean onLongClick(View v) {
        if (this.host.mode == 0) {
            Intent intent = new Intent("NEW_NOTICE_FLAG");
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", this.position);
            bundle.putString("type", "1");
            intent.putExtras(bundle);
            this.host.context.sendBroadcast(intent);
        }
        // Returning true marks the long press as handled even when no broadcast went out.
        return true;
    }
}

/*
 * Every long press broadcasts NEW_NOTICE_FLAG with the row's POSITION and type "3"; unlike the
 * type "1" long-press listeners, it does not check the adapter's mode.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeType3LongPressAltListener implements View.OnLongClickListener {
    final MessageAdapter host;
    final int position;

    NoticeType3LongPressAltListener(MessageAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    public final boolean onLongClick(View v) {
        Intent intent = new Intent("NEW_NOTICE_FLAG");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", this.position);
        bundle.putString("type", "3");
        intent.putExtras(bundle);
        this.host.context.sendBroadcast(intent);
        // True consumes the long press.
        return true;
    }
}

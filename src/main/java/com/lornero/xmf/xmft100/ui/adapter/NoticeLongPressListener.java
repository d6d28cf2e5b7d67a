/*
 * Long-pressing a row broadcasts NEW_NOTICE_FLAG with its POSITION and type "1", but only while
 * the adapter's mode is 0.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeLongPressListener implements View.OnLongClickListener {

	final MessageAdapter host;
	final int position;

	NoticeLongPressListener(MessageAdapter host, int position) {
		this.host = host;
		this.position = position;
	}

	public final boolean onLongClick(View v) {
		if ((host.mode) == 0) {
			Intent intent = new Intent("NEW_NOTICE_FLAG");
			Bundle bundle = new Bundle();
			bundle.putInt("POSITION", position);
			bundle.putString("type", "1");
			intent.putExtras(bundle);
			host.context.sendBroadcast(intent);
		}
		// True is returned even when nothing was sent, so the long press is consumed.
		return true;
	}
}

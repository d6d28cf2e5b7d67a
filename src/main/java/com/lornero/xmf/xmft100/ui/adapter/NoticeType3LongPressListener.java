/*
 * A long press always sends NEW_NOTICE_FLAG with this row's POSITION and the type "3", whatever
 * mode the adapter is in.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeType3LongPressListener implements View.OnLongClickListener {

	final MessageAdapter host;
	final int position;

	NoticeType3LongPressListener(MessageAdapter host, int position) {
		this.host = host;
		this.position = position;
	}

	public final boolean onLongClick(View v) {
		Intent intent = new Intent("NEW_NOTICE_FLAG");
		Bundle bundle = new Bundle();
		bundle.putInt("POSITION", position);
		bundle.putString("type", "3");
		intent.putExtras(bundle);
		host.context.sendBroadcast(intent);
		// Returning true marks the long press as handled.
		return true;
	}
}

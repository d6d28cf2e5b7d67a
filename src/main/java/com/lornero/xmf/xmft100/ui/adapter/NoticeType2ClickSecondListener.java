/*
 * A tap sends NEW_NOTICE_FLAG with this row's POSITION and type "2", whatever the adapter's mode.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeType2ClickSecondListener implements View.OnClickListener {

	final MessageAdapter host;
	final int position;

	NoticeType2ClickSecondListener(MessageAdapter host, int position) {
		this.host = host;
		this.position = position;
	}

	public final void onClick(View v) {
		Intent intent = new Intent("NEW_NOTICE_FLAG");
		Bundle bundle = new Bundle();
		bundle.putInt("POSITION", position);
		// The type goes out as a String, not an int.
		bundle.putString("type", "2");
		intent.putExtras(bundle);
		host.context.sendBroadcast(intent);
	}
}

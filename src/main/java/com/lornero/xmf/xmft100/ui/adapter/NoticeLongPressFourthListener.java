/*
 * When host.mode is 0, a long press sends a NEW_NOTICE_FLAG broadcast holding the row's POSITION
 * and the string type "1"; other modes send nothing.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*
 * 长按事件
 * 
 */
final class NoticeLongPressFourthListener implements View.OnLongClickListener {

	final MessageAdapter host;
	final int position;

	NoticeLongPressFourthListener(MessageAdapter host, int position) {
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
		// The press counts as handled either way.
		return true;
	}
}

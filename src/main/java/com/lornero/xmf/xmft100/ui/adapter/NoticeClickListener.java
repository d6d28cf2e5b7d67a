/*
 * When a notice row is tapped, broadcasts a NEW_NOTICE_FLAG intent carrying the row's position and
 * type "0" for a registered receiver to handle.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeClickListener implements View.OnClickListener {
	final int position;
	final MessageAdapter owner;

	NoticeClickListener(MessageAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent("NEW_NOTICE_FLAG");
		Bundle bui = new Bundle();
		bui.putInt("POSITION", position);
		bui.putString("type", "0");
		intent.putExtras(bui);
		owner.context.sendBroadcast(intent);
	}
}

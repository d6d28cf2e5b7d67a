/*
 * On a long press, broadcasts a NEW_NOTICE_FLAG intent with the row's position and type "1", but
 * only while the owning adapter's mode is 0.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeLongClickListener2 implements View.OnLongClickListener {
	final int position;
	final MessageAdapter owner;

	NoticeLongClickListener2(MessageAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View view) {
		if (owner.mode == 0) {
			Intent intent = new Intent("NEW_NOTICE_FLAG");
			Bundle bui = new Bundle();
			bui.putInt("POSITION", position);
			bui.putString("type", "1");
			intent.putExtras(bui);
			owner.context.sendBroadcast(intent);
		}
		// Returning true consumes the long press in every mode, so no click follows it even when
		// nothing is broadcast.
		return true;
	}
}

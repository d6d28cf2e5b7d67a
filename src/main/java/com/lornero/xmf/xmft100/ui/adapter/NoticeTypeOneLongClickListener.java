/*
 * Long-pressing a notice row broadcasts a NEW_NOTICE_FLAG intent with the row position and type
 * "1", but only while the owning adapter's mode is 0.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeTypeOneLongClickListener implements View.OnLongClickListener {

	final int position;
	final MessageAdapter owner;

	NoticeTypeOneLongClickListener(MessageAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View arg0) { // 长按发出广播
		if (owner.mode == 0) {
			Intent intent = new Intent("NEW_NOTICE_FLAG");
			Bundle mBundle = new Bundle();
			mBundle.putInt("POSITION", position);
			mBundle.putString("type", "1");
			intent.putExtras(mBundle);
			owner.context.sendBroadcast(intent);
		}
		// Returning true consumes the long press in every mode, even when nothing was broadcast.
		return true;
	}

}

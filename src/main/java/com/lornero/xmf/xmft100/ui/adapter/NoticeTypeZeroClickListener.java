/*
 * Tapping a notice row broadcasts a NEW_NOTICE_FLAG intent with the row position and type "0",
 * whatever the adapter mode.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeTypeZeroClickListener implements View.OnClickListener {

	final int position;
	final MessageAdapter owner;

	NoticeTypeZeroClickListener(MessageAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View arg0) { // 点击发出广播
		Intent intent = new Intent("NEW_NOTICE_FLAG");
		Bundle mBundle = new Bundle();
		mBundle.putInt("POSITION", position);
		// The action and POSITION key match the other notice listeners; only the "type" value "0"
		// marks this one.
		mBundle.putString("type", "0");
		intent.putExtras(mBundle);
		owner.context.sendBroadcast(intent);
	}

}

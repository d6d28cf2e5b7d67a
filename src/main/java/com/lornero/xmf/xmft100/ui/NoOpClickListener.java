/*
 * Dialog button listener with an empty body; pressing the button closes the dialog through the
 * dialog's default dismissal.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;

/* package */final class NoOpClickListener implements DialogInterface.OnClickListener {
    // dialog上点击确定按钮，直接退出该dialog出来
	final BjxsActivity activity;
	
	NoOpClickListener(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}

/*
 * Dialog button listener that only closes its dialog and leaves the activity running.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final DYJLWebViewActivity activity;

	DismissClickListener(DYJLWebViewActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Dialog button listener that finishes the activity and then closes the dialog, so choosing it
 * leaves the whole page.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	
	final DYJLWebViewActivity activity;

	FinishClickListener(DYJLWebViewActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		dialog.dismiss();
	}

}

/*
 * Dialog key listener where the back key cancels the activity's download and closes the dialog,
 * consuming the key; any other key returns false for default handling.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final DYJLWebViewActivity activity;

	BackKeyListener(DYJLWebViewActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.cancelDownload();
			dialog.dismiss();
			flag = true;
		}
		return flag;
	}

}

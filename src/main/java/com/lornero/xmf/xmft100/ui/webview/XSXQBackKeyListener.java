/*
 * Dialog key handler for the XSXQ activity: on the back key it cancels the activity's download,
 * closes the dialog and returns true to consume the press.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 执行原生键按钮监听器
 * @file name : XSXQBackKeyListener.java
 * @encoding UTF-8
 */
final class XSXQBackKeyListener implements android.content.DialogInterface.OnKeyListener {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final XSXQWebViewActivity activity;
	
	XSXQBackKeyListener(final XSXQWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.cancelDownload();
			dialog.dismiss();
			result = true;
		}
		
		// Any other key yields false, leaving the dialog's default key handling in place.
		return result;
	}
}

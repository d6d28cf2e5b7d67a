/*
 * Exit-button listener that finishes the XSXQ activity and then dismisses the dialog that was
 * clicked.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;

/**
 * 执行退出按钮监听器
 * @file name : XSXQExitClickListener.java
 * @encoding UTF-8
 */
final class XSXQExitClickListener implements android.content.DialogInterface.OnClickListener {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final XSXQWebViewActivity activity;
	
	XSXQExitClickListener(final XSXQWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// finish() only asks for the activity to close, so the dialog is still dismissed
		// explicitly.
		activity.finish();
		dialog.dismiss();
	}
}

/*
 * Click listener that only dismisses its dialog; unlike the back-key listener, it does not call
 * the activity's cancelDownload.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;

/**
 * 执行取消下载监听器
 * @file name : XSXQDismissClickListener.java
 * @encoding UTF-8
 */
final class XSXQDismissClickListener implements android.content.DialogInterface.OnClickListener {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final XSXQWebViewActivity activity;
	
	XSXQDismissClickListener(final XSXQWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}

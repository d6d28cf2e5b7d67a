/*
 * Exit-button listener that finishes the owning activity and then dismisses the dialog that was
 * clicked.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.content.DialogInterface;

/**
 * 执行退出按钮监听器
 * @file name : ShowHtmlExitClickListener.java
 * @encoding UTF-8
 */
final class ShowHtmlExitClickListener implements android.content.DialogInterface.OnClickListener {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final ShowHtmlWebViewActivity activity;

	ShowHtmlExitClickListener(final ShowHtmlWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// finish() only requests that the activity close, so the dialog is still dismissed
		// explicitly right after.
		activity.finish();
		dialog.dismiss();
	}
}

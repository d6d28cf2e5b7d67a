/*
 * Turns download status messages, keyed by msg.what, into progress-dialog and toast updates on the
 * XSXQ activity. A Handler runs its messages on the thread of the looper it is bound to, so code
 * on other threads can report status through it.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

/**
 * 处理文件下载状态消息
 * @file name : XSXQDownloadHandler.java
 * @encoding UTF-8
 */
final class XSXQDownloadHandler extends Handler {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final XSXQWebViewActivity activity;

	XSXQDownloadHandler(final XSXQWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Codes not listed, such as 2, fall through silently; codes 5 and 6 show a toast but leave
		// any progress dialog on screen.
		switch (msg.what) {
		case 1: {// 下载中,更新进度条
			final String message = activity.getString(R.string.downloding);
			activity.showProgressDialog(message);
			break;
		}
		case 3: {// 下载完了，则停止更新进度条
			activity.dismissProgressDialog();
			break;
		}
		case 6: {// sdcard不存在
			Toast.makeText(activity, activity.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
			break;
		}
		case 4: {// 下载失败，则停止更新进度条
			Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
			activity.dismissProgressDialog();
			break;
		}
		case 5: {// sdcard空间已满
			Toast.makeText(activity, activity.getString(R.string.sdcard_full), Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}
}

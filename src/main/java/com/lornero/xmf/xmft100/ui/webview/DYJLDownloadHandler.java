/*
 * Turns download status codes into UI work on the handler's thread. Code 1 shows a "downloading
 * file" progress dialog, 3 closes it, and 4 shows a download-failed toast and closes it. Codes 5
 * and 6 only show toasts for full or missing storage, and other codes are ignored.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DYJLDownloadHandler extends Handler {
	
	final DYJLWebViewActivity activity;

	DYJLDownloadHandler(DYJLWebViewActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showProgressDialog("正在下载文件");
			break;
		case 3:
			activity.dismissProgressDialog();
			break;
		case 4:
			Toast.makeText(activity, "下载文件失败", Toast.LENGTH_SHORT).show();
			activity.dismissProgressDialog();
			break;
		case 5:
			Toast.makeText(activity, "sdcard容量不足", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(activity, "sdcard不存在", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}

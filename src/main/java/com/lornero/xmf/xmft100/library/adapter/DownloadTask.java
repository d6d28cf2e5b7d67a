/*
 * Runs one library download off the UI thread for a DownloadClickListener and keeps bookkeeping
 * shared with LibraryAdapter around it. It registers the listener's KeyedCount in
 * MyApplication.getMessageList() and sends a what 5 Message with arg1 3 and the tag. It then
 * blocks in downloadLibrary and sends arg1 1 on success, or arg1 2 with an info string on failure.
 * At the end it removes the record and lowers loadingCount.
 */
package com.lornero.xmf.xmft100.library.adapter;

import android.os.Bundle;
import android.os.Message;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.KeyedCount;

import java.util.List;

final class DownloadTask implements Runnable {
	final LibraryAdapter.DownloadClickListener clickListener;

	DownloadTask(LibraryAdapter.DownloadClickListener downloadclicklistener) {
		clickListener = downloadclicklistener;
	}

	@Override
	public final void run() {
		String accessKey = AppSession.getInstance().getTokenId();
		// The count is raised before the duplicate check so the else branch can undo it; a second
		// run for the same tag returns without sending any Message.
		clickListener.adapter.loadingCount = 1 + clickListener.adapter.loadingCount;
		List<KeyedCount> msgList = MyApplication.getMessageList();
		synchronized (msgList) {
			// The check and the add share one lock, so two threads started for the same row cannot
			// both register.
			if (!msgList.contains(clickListener.task)) {
				msgList.add(clickListener.task);
			} else {
				clickListener.adapter.loadingCount = -1 + clickListener.adapter.loadingCount;
				return;
			}
		}
		Message firstMsg = new Message();
		firstMsg.what = 5;
		firstMsg.arg1 = 3;
		Bundle mainBundle = new Bundle();
		mainBundle.putString("tag", clickListener.tag);
		firstMsg.setData(mainBundle);
		clickListener.adapter.handler.sendMessage(firstMsg);

		boolean suc = clickListener.adapter.downloadLibrary(accessKey, clickListener.library, clickListener.tag);
		if (suc) {

			Message thridMsg = new Message();
			thridMsg.what = 5;
			thridMsg.arg1 = 1;
			Bundle mainBundle2 = new Bundle();
			mainBundle2.putString("tag", clickListener.tag);
			thridMsg.setData(mainBundle2);
			clickListener.adapter.handler.sendMessage(thridMsg);
		} else {
			// The failure text is the library name followed by the load_failed string, sent under
			// the info key.
			String errorInfo = clickListener.library.getLibraryName() + clickListener.adapter.context.getString(R.string.load_failed);
			Message secondInfo = new Message();
			secondInfo.what = 5;
			secondInfo.arg1 = 2;
			Bundle mainBundle2 = new Bundle();
			mainBundle2.putString("tag", clickListener.tag);
			mainBundle2.putString("info", errorInfo);
			secondInfo.setData(mainBundle2);
			clickListener.adapter.handler.sendMessage(secondInfo);
		}
		synchronized (msgList) {
			if (msgList.contains(clickListener.task)) {
				msgList.remove(clickListener.task);
			}
			clickListener.adapter.loadingCount = -1 + clickListener.adapter.loadingCount;// 进行正在执行任务的数量减1
		}
	}
}

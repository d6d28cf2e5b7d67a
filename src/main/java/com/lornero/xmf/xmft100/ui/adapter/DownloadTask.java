/*
 * Runs one assignment download off the UI thread. It registers the row key in the shared message
 * list, posts a start message, calls downloadAssignment, posts the outcome, then removes the key
 * and frees its slot. While the key is in the list, getView shows the progress ring for that row.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.os.Bundle;
import android.os.Message;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;

import java.util.List;

final class DownloadTask implements Runnable {
	final AssignmentListAdapter.DownloadClickListener outer;
	final AssignmentListAdapter adapter;
	
	DownloadTask(AssignmentListAdapter.DownloadClickListener outer, AssignmentListAdapter adapter) {
		this.outer = outer;
		this.adapter = adapter;
	}
	
	@Override
	public final void run() {
		boolean isSuccess = false;

		// The session's token is what gets passed as the tokenId parameter of the
		// download.
		String tokenId = adapter.session.getTokenId();
		// The counter is raised before the duplicate test, so each exit path, including the early
		// return, lowers it once.
		adapter.loadingCount++;

		List messageList = MyApplication.getMessageList();
		synchronized (messageList) {
			// The test and the add happen under one lock, so only one task per row key gets past
			// this point.
			if (messageList.contains(outer.downloadKey)) {
				adapter.loadingCount--;
				return;
			} else
				messageList.add(outer.downloadKey);
		}
		
		Message m = new Message();
		m.what = 5;
		// arg1 3 marks the start, 1 success, and 2 failure with info made of the assignment name
		// and load_failed; downloadFile's progress messages use 0.
		m.arg1 = 3;
		Bundle ib = new Bundle();
		ib.putString("tag", outer.tag);
		m.setData(ib);
		adapter.handler.sendMessage(m);
		
		isSuccess = adapter.downloadAssignment(
				tokenId, outer.assignment, outer.tag);
		
		if (isSuccess) {			
			Message m2 = new Message();
			m2.what = 5;
			m2.arg1 = 1;
			Bundle ib2 = new Bundle();
			ib2.putString("tag", outer.tag);
			m2.setData(ib2);
			adapter.handler.sendMessage(m2);
		} else {
			String info = outer.assignment.getAssignmentName()
					+ adapter.context.getString(R.string.load_failed);			
			Message m2 = new Message();
			m2.what = 5;
			m2.arg1 = 2;
			Bundle ib2 = new Bundle();
			ib2.putString("tag", outer.tag);
			ib2.putString("info", info);
			m2.setData(ib2);
			adapter.handler.sendMessage(m2);
		}
		// Removing the key lets getView fall back to the database check for this row.
		synchronized (messageList) {
			if (messageList.contains(outer.downloadKey))
				messageList.remove(outer.downloadKey);
			adapter.loadingCount--;			
		}		
	}
}

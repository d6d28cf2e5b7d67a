/*
 * Logs in automatically for the chosen list item and, only if that succeeds, opens that student's
 * page; a failed login or an exception only prints a stack trace.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.SimpleRecord;

/* package */final class OpenItemTask implements Runnable {
	
	final BjglActivity activity;
	final SimpleRecord item;
	
	OpenItemTask(BjglActivity activity, SimpleRecord item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			boolean loginOk = SessionManager.autoLogin(activity);
			if (loginOk) {
				activity.openStudentPage(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

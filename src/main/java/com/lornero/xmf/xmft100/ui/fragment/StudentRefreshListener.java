/*
 * Handles both pull directions of the student list. Each direction sets the current date and time
 * as the last-updated label on its own loading layout. Pulling down refetches from the server;
 * pulling up only runs StudentRefreshTask, which ends the refresh after a short pause.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class StudentRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final StudentFragment fragment;

	StudentRefreshListener(StudentFragment fragment) {
		this.fragment = fragment;
	}

	public final void onPullDownToRefresh(PullToRefreshBase paramPullToRefreshBase) {
		String label = DateUtils.formatDateTime(fragment.activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		paramPullToRefreshBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		// The refresh stays shown until the handler receives 256 or 257 from the fetch thread.
		fragment.fetchStudents();
	}

	public final void onPullUpToRefresh(PullToRefreshBase paramPullToRefreshBase) {
		String label = DateUtils.formatDateTime(fragment.activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		paramPullToRefreshBase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
		// Nothing is loaded on this path; the task exists only so the refresh indicator can
		// finish.
		fragment.new StudentRefreshTask().execute(new Void[0]);
	}

}

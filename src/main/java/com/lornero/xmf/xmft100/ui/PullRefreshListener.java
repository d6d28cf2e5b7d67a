/*
 * Handles the pull gesture on the student grid: it sets the header's last-updated label to the
 * current date and time, then starts loading students. isRefreshing blocks a second load, so a
 * pull during a load only ends the refresh animation and clears the flag.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

// 下拉刷新/更新最后刷新时间
/* package */final class PullRefreshListener implements
		PullToRefreshBase.OnRefreshListener {
	
	final BjglActivity activity;
	
	PullRefreshListener(BjglActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// getLoadingLayoutProxy(true, false) targets only the start (pull-down) layout, not the
		// end one.
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		if (!activity.isRefreshing) {
			activity.isRefreshing = true;
			activity.loadStudents();
		} else {
			activity.refreshGrid.onRefreshComplete();
			activity.isRefreshing = false;
		}
	}
}

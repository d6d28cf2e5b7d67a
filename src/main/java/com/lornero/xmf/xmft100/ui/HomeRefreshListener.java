/*
 * Wires the two pull directions of the assignment list. Pulling down stamps the header with the
 * current time and reloads the assignments. Pulling up stamps the footer and runs a new
 * LoadItemsTask.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	
	final HomeActivity activity;

	HomeRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // (true, false) selects only the start (header) loading layout, so the footer label stays
        // as it was.
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        activity.loadAssignments();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // (false, true) selects only the end (footer) loading layout.
        refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);

        // LoadItemsTask is an inner class, so it is created through the activity instance; a fresh
        // one is made on every pull.
        HomeActivity.LoadItemsTask task = activity.new LoadItemsTask();
        task.execute();
	}
}

/*
 * Handles both pull gestures of the favourites list, first stamping the current date and time as
 * the last-updated label on the header for pull-down or the footer for pull-up.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads favourites; pull-up runs BKWDSCRefreshTask.
 */
final class BKWDSCRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	BKWDSCRefreshListener(BKWDSCActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		// 加载数据
		if (!activity.loading) {
			// The handler clears loading when a load ends, so a pull-down during a load only ends
			// the refresh indicator; pull-up ignores the flag and starts a task on every gesture.
			activity.loading = true;
			activity.loadData();
		}else{
			activity.pullRefreshList.onRefreshComplete();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
		//加载更多数据
		activity.new BKWDSCRefreshTask().execute();	
	}
	private final BKWDSCActivity activity;

}

/*
 * Listens for pull gestures on the activity's list; each first writes the current date and time as
 * the last-updated label of its own loading layout.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

//下拉刷新和加载更多监听器
final class BkyejRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final BKYEJActivity activity;
	BkyejRefreshListener(BKYEJActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		
		// A pull while a load runs just closes the spinner. Otherwise the flag is set before
		// loadData, and the handler clears it when the load finishes.
		if(activity.loading == false){
			activity.loading=true;
			activity.loadData();
		}else{
			activity.pullRefreshList.onRefreshComplete();
		}
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
		
		// Pull-up runs the refresh task without checking the loading flag.
		activity.new BKYEJRefreshTask().execute();
	}
}

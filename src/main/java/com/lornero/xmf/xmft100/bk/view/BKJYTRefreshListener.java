package com.lornero.xmf.xmft100.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the list; pull-up appends through LoadTask.
 */
final class BKJYTRefreshListener implements PullToRefreshBase.e {

	BKJYTRefreshListener(BKJYTActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(true, false).a(label);
		// 加载数据
		if (!activity.loading) {
			activity.loading = true;
			activity.loadData();
		}else{
			activity.pullRefreshList.o();
			activity.loading = false;
		}
	}
	@Override
	public void b(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(false, true).a(label);
		//加载更多数据
		activity.new LoadTask().execute();	
	}
	private final BKJYTActivity activity;

}

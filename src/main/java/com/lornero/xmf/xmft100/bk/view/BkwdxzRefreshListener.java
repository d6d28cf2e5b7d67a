package com.lornero.xmf.xmft100.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

//下拉刷新和加载更多监听器
final class BkwdxzRefreshListener implements PullToRefreshBase.e {
	final BKWDXZActivity activity;
	BkwdxzRefreshListener(BKWDXZActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(true, false).a(label);
		
		// If a load is already running, this pull is ended at once instead of starting a second
		// load.
		if(activity.loading == false){
			activity.loading=true;
			activity.loadData();
		}else{
			activity.pullRefreshList.o();
			activity.loading = false;
		}
		
	}
	@Override
	public void b(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(false, true).a(label);
		
		activity.new LoadTask().execute();
	}
}

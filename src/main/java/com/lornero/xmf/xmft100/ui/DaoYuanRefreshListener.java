/*
 * Responds to a pull on the attendance grid by stamping the header with the current time and
 * starting a load through activity.refresh. isLoaded works as a busy flag: a pull while it is set
 * only closes the spinner and clears it. The handler clears it again when a load reports back.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class DaoYuanRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final DaoYuanActivity activity;

	DaoYuanRefreshListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(), System.currentTimeMillis(),
				524305);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		if (!activity.isLoaded) {
			activity.isLoaded = true;
			activity.refresh();
		} else {
			activity.gridRefresh.onRefreshComplete();
			activity.isLoaded = false;
		}
	}
}

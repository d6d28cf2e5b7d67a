/*
 * Connects the pull-to-refresh list to FragmentBB. In both directions, the current date and time
 * are first set as the last-updated label on the matching header or footer. Pull-down uses the
 * fragment's loading flag to avoid starting a second refresh.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down refreshes the list; pull-up runs RefreshTask.
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final FragmentBB	fragment;

	PullRefreshListener(FragmentBB fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		// If a refresh is already running, this pull just closes the indicator and clears the flag
		// instead of reloading.
		if (!fragment.loading) {
			fragment.loading = true;
			fragment.refreshData();
		} else {
			fragment.refreshListView.onRefreshComplete();
			fragment.loading = false;
		}

	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
		// Pull-up neither checks nor sets loading.
		fragment.new RefreshTask().execute(new Void[] {});

	}

}

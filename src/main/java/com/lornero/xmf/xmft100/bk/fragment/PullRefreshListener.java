package com.lornero.xmf.xmft100.bk.fragment;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down refreshes the list; pull-up loads more with LoadDataTask.
 */
final class PullRefreshListener implements PullToRefreshBase.e {

	final FragmentBB	fragment;

	PullRefreshListener(FragmentBB fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(true, false).a(label);
		// While a refresh is running, a second pull-down stops the refresh view and clears the
		// flag instead of starting another load.
		if (!fragment.loading) {
			fragment.loading = true;
			fragment.refreshData();
		} else {
			fragment.refreshListView.o();
			fragment.loading = false;
		}

	}

	@Override
	public final void b(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Pull-up does not check or set the loading flag.
		refreshView.a(false, true).a(label);
		fragment.new LoadDataTask().execute(new Void[] {});

	}

}

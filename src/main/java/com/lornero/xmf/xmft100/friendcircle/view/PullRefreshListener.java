package com.lornero.xmf.xmft100.friendcircle.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * This class is responsible for the pull down and pull up refresh of the message list.
 *
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final FriendCircleActivity activity;
	
	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	PullRefreshListener(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) { //最新
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		// The page index goes back to 0 before loading, which the pull-up path does
		// not do.
		this.activity.pageIndex = 0;
		this.activity.loadRemoteMoments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) { //翻页
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
		
		// The index goes up before loading; the refresh task steps it back if the page fails or
		// comes back empty.
		this.activity.pageIndex++;
		this.activity.loadRemoteMoments();
	}
}

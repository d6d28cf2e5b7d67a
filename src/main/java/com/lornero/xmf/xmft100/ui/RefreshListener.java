/*
 * Handles a pull-to-refresh on the student grid. It sets the header's last-updated label to the
 * current abbreviated date and time, then starts a data refresh.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener {
    final ChooseActivity activity;

    RefreshListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onRefresh(PullToRefreshBase view) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        view.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        // The loading flag allows only one refresh at a time. A second pull while one is running
        // ends its spinner at once. ChooseMessageHandler clears the flag when a refresh completes
        // or fails.
        if (!activity.loading) {
            activity.loading = true;
            activity.refreshData();
        } else {
            activity.pullRefreshGrid.onRefreshComplete();
        }
    }
}

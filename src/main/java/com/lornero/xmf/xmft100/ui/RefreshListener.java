package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.d {
    final ChooseActivity activity;

    RefreshListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void a(PullToRefreshBase view) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        view.a(true, false).a(label);
        if (!activity.refreshing) {
            activity.refreshing = true;
            activity.loadData();
        } else {
            activity.pullRefreshView.o();
        }
    }
}

/*
 * Registers for the pull-to-refresh list's last-item-visible event on a HomeActivity. Its callback
 * takes no action when fired.
 */
package com.lornero.xmf.xmft100.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新回调.
 */
final class HomeRefreshListener2 implements PullToRefreshBase.OnLastItemVisibleListener {
    final HomeActivity activity;

    HomeRefreshListener2(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemVisible() {
    }
}

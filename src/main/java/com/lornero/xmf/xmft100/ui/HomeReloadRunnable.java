/*
 * Wraps HomeActivity.reloadAssignments in a Runnable so it can be posted or scheduled. It runs on
 * whatever thread executes it.
 */
package com.lornero.xmf.xmft100.ui;

/**
 * 重新加载作业列表.
 */
final class HomeReloadRunnable implements Runnable {
    final HomeActivity activity;

    HomeReloadRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.reloadAssignments();
    }
}

/*
 * Renews the session for a HomeActivity off the UI thread. It sends handler message 14 only when
 * autoLogin reports success; a false result or an exception sends nothing.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.common.SessionManager;

/**
 * 检查重新登陆.
 */
final class HomeCheckRunnable implements Runnable {
    final HomeActivity activity;

    HomeCheckRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            boolean ok = SessionManager.autoLogin(activity);
            if (ok) {
                activity.handler.sendEmptyMessage(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.common.SessionManager;

/**
 * 重新登录后打开通知.
 */
final class MainRefreshTask implements Runnable {
    final MainActivity activity;

    MainRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.handler.sendEmptyMessage(SessionManager.autoLogin(activity) ? 2 : 3);
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(3);
            e.printStackTrace();
        }
    }
}

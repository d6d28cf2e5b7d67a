package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.update.AppUpdater;

/**
 * 启动后检查新版本 (有新版本才弹框).
 */
final class StartupDialogTask implements Runnable {
    final MainActivity activity;

    StartupDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AppUpdater(activity, false).checkUpdate();
    }
}

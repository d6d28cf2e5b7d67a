/*
 * ProgressTimerTask runs this on the UI thread. It writes the player's current position, formatted
 * as minutes and seconds, into the activity's current-time label.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.common.CommonUtils;

/**
 * 处理播放进度.
 */
final class ProgressTextUpdater implements Runnable {
    final ProgressTimerTask task;

    ProgressTextUpdater(ProgressTimerTask timerTask) {
        this.task = timerTask;
    }

    @Override
    public final void run() {
        task.activity.currentTimeText
                .setText(CommonUtils.formatTime("mm:ss", task.activity.mediaPlayer.getCurrentPosition()));
    }
}

/*
 * A timer callback that moves MediaPlayerActivity's seek bar to match playback, then posts the
 * time-label update to the UI thread.
 */
package com.lornero.xmf.xmft100.ui;

import java.util.TimerTask;

/**
 * 处理播放进度.
 */
final class ProgressTimerTask extends TimerTask {
    final MediaPlayerActivity activity;

    ProgressTimerTask(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skips the tick while the user drags the bar, before the bar or the player exists, or
        // when playback is not running.
        if (activity.pending || activity.seekBar == null || activity.mediaPlayer == null
                || !activity.mediaPlayer.isPlaying()) {
            return;
        }
        int currentTime = activity.mediaPlayer.getCurrentPosition();
        // For example, max 100 and a duration of 200000 ms give a ratio of 0.0005, so position
        // 50000 ms sets progress 25.
        float ratio = (activity.seekBar.getMax() * 1f) / activity.mediaPlayer.getDuration();
        int progress = (int) (currentTime * ratio);
        activity.seekBar.setProgress(progress);
        activity.runOnUiThread(new ProgressTextUpdater(this));
    }
}

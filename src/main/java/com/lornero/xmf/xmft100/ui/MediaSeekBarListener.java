/*
 * Lets the user seek in MediaPlayerActivity's player. While the thumb is held, it sets the
 * activity's pending flag so the progress timer stops moving the bar. On release it converts the
 * bar position to a time and seeks there.
 */
package com.lornero.xmf.xmft100.ui;

import android.widget.SeekBar;

/**
 * 处理播放进度.
 */
final class MediaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayerActivity activity;

    MediaSeekBarListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.pending = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.pending = false;
        if (activity.prepared) {
            // For example, progress 25 of max 100 on a 200000 ms track gives 0.25 and a seek to
            // 50000 ms.
            float percent = (seekBar.getProgress() * 1f) / seekBar.getMax();
            int duration = activity.mediaPlayer.getDuration();
            int seek = (int) (duration * percent);
            activity.mediaPlayer.seekTo(seek);
        } else {
            // Before the player is prepared, the bar snaps back to 0 instead of seeking.
            activity.seekBar.setProgress(0);
        }
    }
}

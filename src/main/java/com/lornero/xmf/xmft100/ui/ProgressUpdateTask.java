/*
 * Timer task that moves VideoPlayActivity's seek bar to follow playback, scaling the position by
 * max over duration; for example, 30000 ms of 120000 with max 100 gives 25.
 */
package com.lornero.xmf.xmft100.ui;

import java.util.TimerTask;

final class ProgressUpdateTask extends TimerTask
{

    final VideoPlayActivity activity;

    ProgressUpdateTask(VideoPlayActivity videoplayactivity)
    {
        activity = videoplayactivity;
    }

    @Override
    public final void run()
    {
        // Skipped while isPrepared is set, which VideoSeekBarListener holds during a drag, and
        // while any part is null or playback is paused.
        if (!activity.isPrepared && activity.seekBar != null && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
            activity.seekBar.setProgress((int)(activity.mediaPlayer.getCurrentPosition() * (activity.seekBar.getMax() * 1.0F / activity.mediaPlayer.getDuration())));
    }
}

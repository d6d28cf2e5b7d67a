/*
 * Lets the user drag VideoPlayActivity's seek bar: isPrepared is set while touching so
 * ProgressUpdateTask stops moving the bar, and on release the player seeks to the matching time.
 */
package com.lornero.xmf.xmft100.ui;

import android.widget.SeekBar;

final class VideoSeekBarListener
        implements SeekBar.OnSeekBarChangeListener
{

    final VideoPlayActivity activity;

    VideoSeekBarListener(VideoPlayActivity videoplayactivity)
    {
        activity = videoplayactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
        activity.isPrepared = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        activity.isPrepared = false;
        // The target is progress over max of the duration; for example, 40 of 100 on a 90000 ms
        // video seeks to 36000 ms.
        int position = (int)(activity.mediaPlayer.getDuration() * (1.0F * (float)seekbar.getProgress() / (float)seekbar.getMax()));
        activity.mediaPlayer.seekTo(position);
    }
}

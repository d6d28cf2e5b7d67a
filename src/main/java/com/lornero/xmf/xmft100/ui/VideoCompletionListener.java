/*
 * At the end of playback, resets VideoPlayActivity's play state, stops the progress timer, pins
 * the seek bar to its max and shows the play button in place of pause.
 */
package com.lornero.xmf.xmft100.ui;

import android.media.MediaPlayer;

final class VideoCompletionListener
        implements MediaPlayer.OnCompletionListener
{

    final VideoPlayActivity activity;

    VideoCompletionListener(VideoPlayActivity videoplayactivity)
    {
        activity = videoplayactivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        activity.resetPlayState();
        activity.stopProgressTimer();
        if (activity.seekBar != null)
            activity.seekBar.setProgress(activity.seekBar.getMax());
        // 0 is VISIBLE and 4 is INVISIBLE, so the hidden pause button keeps its layout space.
        activity.playButton.setVisibility(0);
        activity.pauseButton.setVisibility(4);
    }
}

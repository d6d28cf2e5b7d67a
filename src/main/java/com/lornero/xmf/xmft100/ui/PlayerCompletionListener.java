/*
 * Completion callback for VideoPlayerActivity's player; on completion it prints a line to standard
 * output and changes no playback or view state.
 */
package com.lornero.xmf.xmft100.ui;

import android.media.MediaPlayer;

final class PlayerCompletionListener
        implements MediaPlayer.OnCompletionListener
{

    final VideoPlayerActivity activity;

    PlayerCompletionListener(VideoPlayerActivity videoplayeractivity)
    {
        activity = videoplayeractivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        System.out.println("onCompletion");
    }
}

/*
 * Once the media is prepared, starts VideoPlayerActivity's videoView and hides the loading bar; if
 * videoView is null, the bar stays visible.
 */
package com.lornero.xmf.xmft100.ui;

import android.media.MediaPlayer;

final class VideoPreparedListener
        implements MediaPlayer.OnPreparedListener
{

    final VideoPlayerActivity activity;

    VideoPreparedListener(VideoPlayerActivity videoplayeractivity)
    {
        activity = videoplayeractivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer)
    {
        System.out.println("onPrepared");
        if (activity.videoView != null)
        {
            activity.videoView.start();
            activity.loadingBar.setVisibility(8);
        }
    }
}

/*
 * On any player error, shows a long toast and closes VideoPlayerActivity; returning true marks the
 * error handled, so MediaPlayer does not also call the completion listener.
 */
package com.lornero.xmf.xmft100.ui;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

final class VideoErrorListener
        implements MediaPlayer.OnErrorListener
{

    final VideoPlayerActivity activity;

    VideoErrorListener(VideoPlayerActivity videoplayeractivity)
    {
        activity = videoplayeractivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        System.out.println("onError");
        Toast.makeText(activity, activity.getString(R.string.play_vedio_error), 1).show();
        activity.finish();
        return true;
    }
}

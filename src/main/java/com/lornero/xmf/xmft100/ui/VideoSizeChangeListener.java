package com.lornero.xmf.xmft100.ui;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * Sets screen orientation from the video's shape, then adds margins to the surface so the picture
 * keeps its aspect ratio.
 */
final class VideoSizeChangeListener
        implements MediaPlayer.OnVideoSizeChangedListener
{

    final VideoPlayActivity activity;

    VideoSizeChangeListener(VideoPlayActivity videoplayactivity)
    {
        activity = videoplayactivity;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height)
    {
        // A zero dimension comes before the size is known, and it would divide by zero below.
        if (width != 0 && height != 0)
        {
            if (activity.mediaPlayer.getVideoWidth() > activity.mediaPlayer.getVideoHeight())
            {
                // Orientation 0 is landscape and 1 is portrait; the guards skip the call when the
                // orientation is already correct.
                if (activity.getRequestedOrientation() != 0)
                    activity.setRequestedOrientation(0);
            } else if (activity.getRequestedOrientation() != 1)
            {
                activity.setRequestedOrientation(1);
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            int screenHeight = displaymetrics.heightPixels;
            // The requested rotation may not have taken effect yet, so use the sides of the target orientation
            if ((width > height) != (screenWidth > screenHeight))
            {
                int swap = screenWidth;
                screenWidth = screenHeight;
                screenHeight = swap;
            }
            // Pad the surface with margins so the video keeps its aspect ratio
            if (width > height)
            {
                // Example: 1920x1080 screen with a 640x480 video: 1080*640/480 = 1440, so each
                // side margin is (1920-1440)/2 = 240. If the scaled width is wider than the
                // screen, the video is fitted to the width with top and bottom margins instead.
                int margin = (screenWidth - screenHeight * width / height) / 2;
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
                if (margin >= 0)
                    layoutparams.setMargins(margin, 0, margin, 0);
                else
                {
                    margin = (screenHeight - screenWidth * height / width) / 2;
                    layoutparams.setMargins(0, margin, 0, margin);
                }
                activity.surfaceView.setLayoutParams(layoutparams);
            } else
            {
                // Integer math; multiplying before dividing keeps precision, but a very large
                // product could overflow int.
                int margin = (screenHeight - screenWidth * height / width) / 2;
                RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(-1, -1);
                if (margin >= 0)
                    layoutparams1.setMargins(0, margin, 0, margin);
                else
                {
                    margin = (screenWidth - screenHeight * width / height) / 2;
                    layoutparams1.setMargins(margin, 0, margin, 0);
                }
                activity.surfaceView.setLayoutParams(layoutparams1);
            }
        }
    }
}

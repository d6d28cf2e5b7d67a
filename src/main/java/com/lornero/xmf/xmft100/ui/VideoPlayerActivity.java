/*
 * Plays the video at the intent's path in a VideoView with the standard MediaController. It shows
 * a loading spinner and passes prepare, error and completion events to separate listener classes.
 * positionWhenPaused keeps the playback position across pause and resume, with -1 meaning there is
 * nothing to restore. The position is also written to the saved instance state so a recreated
 * activity can seek back. An empty path shows a toast and closes the screen before any view is set
 * up.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.lornero.xmf.xmft100.R;

public class VideoPlayerActivity extends Activity {

    VideoView videoView;
    private Uri videoUri;
    private MediaController mediaController;
    private String videoPath;
    /**
     * Position in ms to seek to on the next resume, or -1 when there is none.
     */
    private int positionWhenPaused = -1;
    ProgressBar loadingBar;

    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            onBackPressed();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("onCreate");
        com.lornero.xmf.xmft100.common.CommonUtils
                .changeAppLanguage(VideoPlayerActivity.this);
        super.onCreate(savedInstanceState);
        // A recreated activity takes the position written by onSaveInstanceState, and a fresh
        // start uses -1.
        if (savedInstanceState != null) {
            this.positionWhenPaused = savedInstanceState
                    .getInt("mPositionWhenPaused");
        } else {
            this.positionWhenPaused = -1;
        }
        setContentView(R.layout.activity_video_player);

        this.videoPath = this.getIntent().getStringExtra("path");
        // Returning here leaves videoView null, and onPause, onResume and onDestroy check for that
        // before using it.
        if (TextUtils.isEmpty(this.videoPath)) {
            Toast.makeText(this, this.getString(R.string.open_failed),
                    Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        this.videoView = (VideoView) this.findViewById(R.id.vv_video);
        this.loadingBar = (ProgressBar) this.findViewById(R.id.loading);
        this.loadingBar.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(new com.lornero.xmf.xmft100.ui.VideoErrorListener(
                this));
        this.videoView
                .setOnCompletionListener(new PlayerCompletionListener(this));

        this.mediaController = new MediaController(this);

        videoUri = Uri.parse(this.videoPath);
        videoView.setVideoURI(videoUri);
        // The controller is linked both ways: the view shows it, and it drives this view's play,
        // pause and seek.
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        videoView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();
        if (this.videoView != null) {
            // stopPlayback ends playback. Nulling videoView makes any later lifecycle call skip
            // it.
            this.videoView.stopPlayback();
            this.videoView = null;
        }
    }

    @Override
    protected void onPause() {
        System.out.println("onPause");
        super.onPause();
        // The screen may sleep again while paused. onResume turns keep-screen-on back on.
        this.getWindow().getDecorView().setKeepScreenOn(false);
        if (this.videoView != null) {
            // The current position in ms is recorded before pausing, for example 30000 for half a
            // minute in, and onResume seeks there.
            this.positionWhenPaused = videoView.getCurrentPosition();
            System.out.println("onPause,mPositionWhenPaused:"
                    + positionWhenPaused);
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        System.out.println("onResume");
        super.onResume();
        this.getWindow().getDecorView().setKeepScreenOn(true);
        if (this.videoView != null) {
            // Seeks only when a position was stored, then resets it to -1 so a later resume
            // without a pause does not jump back.
            if (this.positionWhenPaused >= 0) {
                videoView.seekTo(this.positionWhenPaused);
                this.positionWhenPaused = -1;
            }
            videoView.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("onSaveInstanceState");
        // Saves whatever position is stored: the value from the last onPause, or -1 if onResume
        // has already used it.
        outState.putInt("mPositionWhenPaused", this.positionWhenPaused);
        super.onSaveInstanceState(outState);
    }
}

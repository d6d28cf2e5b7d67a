/*
 * Plays the video at the intent's path with a MediaPlayer drawing onto a SurfaceView, with play
 * and pause buttons and a seek bar. Playback starts when the surface is created. onPause records
 * the position and stops the player, and the next surfaceCreated rebuilds the player and seeks
 * back to that position. While the video plays, a Timer runs ProgressUpdateTask every 10 ms, and
 * pausing cancels it. isPlaying tells the play button whether to resume with start or to rebuild
 * the player from scratch.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lornero.xmf.xmft100.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends Activity implements View.OnClickListener {
    MediaPlayer mediaPlayer;
    ImageView playButton;
    ImageView pauseButton;
    SurfaceView surfaceView;
    SeekBar seekBar;
    /**
     * Set by startPlayback. It is cleared by resetPlayState, onPause and onDestroy.
     */
    boolean isPlaying = false;
    boolean isPrepared = false;
    private String videoPath;
    // 最近保存的播放位置
    private int pausedPosition;
    /**
     * Task currently scheduled on progressTimer. It is cancelled and replaced together with the
     * timer.
     */
    private TimerTask progressTask;
    // 更新进度条
    private Timer progressTimer;

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
            case R.id.avp_video_play:
                this.playButton.setVisibility(View.INVISIBLE);
                this.pauseButton.setVisibility(View.VISIBLE);
                // A player that still holds its prepared source resumes with start. Otherwise
                // startPlayback resets and prepares the source again, which plays from the
                // beginning.
                if (isPlaying) {
                    this.mediaPlayer.start();
                } else {
                    startPlayback();
                }
                // startProgressTimer replaces any running timer, so repeated play taps leave only
                // one.
                this.startProgressTimer();
                break;
            case R.id.avp_video_pause:
                this.playButton.setVisibility(View.VISIBLE);
                this.pauseButton.setVisibility(View.INVISIBLE);
                // pause is called only while the player is playing, because MediaPlayer rejects
                // pause in states such as stopped or idle.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                this.stopProgressTimer();
                break;
            }
        } catch (Exception e) {
            // Any failure here, such as an I/O error from startPlayback or an illegal player
            // state, is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.lornero.xmf.xmft100.common.CommonUtils
                .changeAppLanguage(VideoPlayActivity.this);
        this.videoPath = this.getIntent().getStringExtra("path");
        setContentView(R.layout.activity_video_play);
        this.playButton = (ImageView) this.findViewById(R.id.avp_video_play);
        this.pauseButton = (ImageView) this.findViewById(R.id.avp_video_pause);
        this.seekBar = (SeekBar) this.findViewById(R.id.avp_video_seekbar);
        this.playButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);

        // A single player is created here and reused. startPlayback resets it before each new
        // source.
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        // Keeps the screen on while this surface is displayed.
        holder.setKeepScreenOn(true);
        holder.addCallback(new VideoSurfaceCallback());
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangeListener(
                this));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        this.seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    }

    @Override
    protected void onDestroy() {
        // A playing player is stopped first. Then the progress timer is cancelled and the player's
        // native resources are released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            isPlaying = false;
            this.stopProgressTimer();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only an active session is saved. The position in ms is kept and the player stopped, so
        // when the surface is created again surfaceCreated restarts from that point.
        if (mediaPlayer != null && isPlaying) {
            this.pausedPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            isPlaying = false;
            this.stopProgressTimer();
            // The pause button is left showing because playback resumes by itself when the surface
            // returns.
            this.playButton.setVisibility(View.INVISIBLE);
            this.pauseButton.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    /**
     * reset makes this valid from any player state, including stopped or completed. prepare is
     * synchronous, so it blocks the calling thread, here the UI thread, until the source is ready.
     */
    private void startPlayback() throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(this.videoPath);
        mediaPlayer.setDisplay(this.surfaceView.getHolder());
        mediaPlayer.prepare();
        mediaPlayer.start();
        isPlaying = true;
    }

    // 播放结束后，播放按钮重新准备并从头播放
    final void resetPlayState() {
        isPlaying = false;
    }

    /**
     * Both objects are cancelled and nulled, so calling this twice, or before any start, does
     * nothing.
     */
    final void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }
    }

    /**
     * 开启视频进度播放
     */
    private void startProgressTimer() {
        // A cancelled Timer cannot take new tasks, so a fresh Timer is created on every start.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
        this.progressTimer = new Timer();

        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }
        // A cancelled TimerTask cannot be scheduled again either, so a new ProgressUpdateTask is
        // built each time.
        this.progressTask = new ProgressUpdateTask(this);
        // With delay 0 and period 10 the update runs at once and then about every 10 ms, roughly
        // 100 times a second.
        this.progressTimer.schedule(this.progressTask, 0, 10);
    }
    
    /**
     * An inner class, so it reads pausedPosition and calls the outer playback methods directly.
     */
    private final class VideoSurfaceCallback implements SurfaceHolder.Callback
    {
        private VideoSurfaceCallback(){}
        
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format,
                int width, int height)
        {
        }
        
        @Override
        public final void surfaceCreated(SurfaceHolder holder)
        {
            // A positive position means onPause interrupted playback. The player restarts and
            // seeks back, so a stop at 12500 ms resumes at 12.5 s. The position is then cleared so
            // the next surface creation starts at 0.
            if (pausedPosition > 0)
            {
                try {
                    startPlayback();
                    mediaPlayer.seekTo(pausedPosition);
                    pausedPosition = 0;
                    startProgressTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // On the first display, or when the saved position is 0, the video plays from the
                // start.
                try {
                    startPlayback();
                    pausedPosition = 0;
                    startProgressTimer();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Nothing is done here. Stopping and releasing happen in onPause and onDestroy.
         */
        @Override
        public final void surfaceDestroyed(SurfaceHolder arg0)
        {
            
        }
    };
}

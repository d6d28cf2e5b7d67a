/*
 * Plays the media named by the intent's "path" extra and keeps the play and pause buttons, the
 * seek bar and the time label in step with it. onCreate prepares the MediaPlayer asynchronously.
 * onPrepared then starts playback from 0, hides the loading bar and enables the play button. While
 * media plays, a Timer runs ProgressTimerTask to update progress; pausing, completion, onPause and
 * onDestroy cancel it. An empty path or any player error shows a toast and closes the screen.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener
{

	MediaPlayer		mediaPlayer;
	private String	path;
	/**
	 * True once playback has begun in this cycle; false after completion, so the next play starts
	 * again from position 0.
	 */
	private boolean	started;
	SeekBar			seekBar;

	private ProgressBar		loadingBar;

	/**
	 * Set to true only in onPrepared.
	 */
	boolean					prepared;
	TextView				currentTimeText;

	boolean					pending;
	private ImageButton		playButton;
	private ImageButton		pauseButton;
	private Timer			progressTimer;
	private TimerTask		progressTask;
	/**
	 * Set from getCurrentPosition in onPause, just before the player is paused.
	 */
	private int				position;

	/**
	 * 停止计时器
	 */
	private void stopTimer()
	{
		// Both the timer and the task are cancelled and set to null, so a second call, or a call
		// before startTimer, does nothing.
		if(progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
		if(progressTask != null)
		{
			progressTask.cancel();
			progressTask = null;
		}
	}

	/**
	 * 启动计时器
	 */
	private void startTimer()
	{
		// Any earlier timer and task are cancelled first, so repeated play taps leave exactly one
		// ProgressTimerTask scheduled.
		if(progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
		progressTimer = new Timer();
		if(progressTask != null)
		{
			progressTask.cancel();
			progressTask = null;
		}
		progressTask = new ProgressTimerTask(this);
		// With a delay of 0 and a period of 10 ms, the first tick runs at once and later ticks run
		// about 100 times a second, on the Timer's own thread rather than the UI thread.
		progressTimer.schedule(progressTask, 0, 10);
	}

	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == pauseButton)
			{
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);

				// pause() is called only while the media plays, but the buttons and timer are
				// reset in either case.
				if(mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
				}

				stopTimer();
			}
			else if(v == playButton)
			{
				playButton.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				if(started)
				{
					mediaPlayer.start();
				}
				else
				{
					// After onCompletion, started is false, so play rewinds to 0 before starting.
					// Otherwise play resumes from the paused position.
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
					started = true;
				}
				startTimer();
			}
		}
		catch (Exception e)
		{
			// Any exception from the player is printed, and the tap is otherwise ignored.
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		started = false;
		stopTimer();
		if(seekBar != null)
		{
			// With the timer stopped, the bar is set straight to its maximum so that it shows the
			// end.
			seekBar.setProgress(seekBar.getMax());
		}
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		setContentView(R.layout.activity_media_player);
		path = getIntent().getStringExtra("path");
		if(TextUtils.isEmpty(path))
		{
			Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		playButton = (ImageButton) findViewById(R.id.ib_control_play);
		pauseButton = (ImageButton) findViewById(R.id.ib_control_pause);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		// The play button stays disabled until onPrepared, so it cannot be used before the player
		// is ready.
		playButton.setEnabled(false);
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);

		loadingBar = (ProgressBar) findViewById(R.id.loading);
		loadingBar.setVisibility(View.VISIBLE);
		currentTimeText = (TextView) findViewById(R.id.tv_crrentTime);
		seekBar = (SeekBar) findViewById(R.id.sb_Progress);
		seekBar.setOnSeekBarChangeListener(new MediaSeekBarListener(this));

		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);

		try
		{
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			// If setDataSource fails, the error is only logged. onPrepared then never runs, so the
			// loading bar stays visible and the play button stays disabled.
			Log.v("--99--", e.getMessage());
		}
	}

	@Override
	protected void onDestroy()
	{
		// The timer is stopped before release(), so no further tick reaches the released player.
		if(mediaPlayer != null)
		{
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			started = false;
			stopTimer();
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Toast.makeText(this, getString(R.string.play_vedio_error), Toast.LENGTH_SHORT).show();
		finish();
		// Returning false means the error is not marked as handled, and MediaPlayer then goes on
		// to call onCompletion.
		return false;
	}

	@Override
	protected void onPause()
	{
		// mediaPlayer is still null here when onCreate returned early on an empty path.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying())
		{
			// The position is kept; pause() lets the play button go on from there.
			position = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			stopTimer();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);
		}
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Playback starts from 0 as soon as preparation ends, without waiting for a tap.
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
		started = true;
		loadingBar.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		playButton.setEnabled(true);
		prepared = true;
		startTimer();
	}

}

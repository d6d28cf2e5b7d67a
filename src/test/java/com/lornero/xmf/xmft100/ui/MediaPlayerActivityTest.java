/*
 * Tests the media player screen with Robolectric's ShadowMediaPlayer, which is given a 120000 ms
 * duration for each path before the screen opens. The first test checks autoplay, the elapsed-time
 * label, pause and play, and a seek by drag. The second stops and restarts the screen and resumes
 * play, and the third opens with no path. The main looper is idled by hand so preparation and
 * posted timer ticks run in order, and tearDown ends the session.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

	@After
	public void tearDown() {
		TestSession.end();
	}

	@Test
	public void playsPausesSeeksAndShowsTheTime() throws Exception {
		String path = "http://127.0.0.1/files/lesson.mp3";
		// MediaInfo takes the duration in ms and the preparation delay; a zero delay lets the
		// first idle finish preparing so playback starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(120000, 0));
		MediaPlayerActivity a = Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra("path", path)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.mediaPlayer.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		// Advancing the looper clock 5 s moves the player's position and the time label to 00:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> a.currentTimeText.getText().toString().equals("00:05"));

		tap(a.findViewById(R.id.ib_control_pause));
		assertFalse(a.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_control_play).getVisibility());
		tap(a.findViewById(R.id.ib_control_play));
		assertTrue(a.mediaPlayer.isPlaying());

		// dragged as a finger does: once the bar is held, the screen's timer leaves it be
		SeekBar.OnSeekBarChangeListener drag = shadowOf(a.seekBar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(a.seekBar);
		TestSession.settle(); // a tick that began before the hold ends first
		// Half the bar's max maps to half the 120000 ms duration, so the seek lands at 60000 ms,
		// checked to within 100 ms.
		a.seekBar.setProgress(a.seekBar.getMax() / 2);
		drag.onStopTrackingTouch(a.seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, a.mediaPlayer.getCurrentPosition(), 100);
	}

	@Test
	public void playsOnAfterLeavingAndComingBack() throws Exception {
		String path = "http://127.0.0.1/files/story.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(120000, 0));
		ActivityController<MediaPlayerActivity> screen = Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra("path", path)).setup();
		MediaPlayerActivity a = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Sets how the shadow treats calls made while the player is in a state that does not allow
		// them, so the stop and restart below go through.
		shadowOf(a.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		screen.pause().stop();
		// Stopping the screen pauses playback and leaves the play button showing.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_control_play).getVisibility());
		screen.restart().start().resume();
		tap(a.findViewById(R.id.ib_control_play));
		assertTrue(a.mediaPlayer.isPlaying());
		assertFalse(a.isFinishing());
		screen.pause(); // the last progress update lands before the teardown releases the player
		TestSession.settle();
	}

	@Test
	public void closesWithoutAPath() {
		MediaPlayerActivity a = Robolectric.setupActivity(MediaPlayerActivity.class);
		// With no path extra, the screen finishes at once and shows the open_failed toast.
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast());
	}
}

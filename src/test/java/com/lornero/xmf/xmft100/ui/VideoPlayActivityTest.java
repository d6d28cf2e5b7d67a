/*
 * Plays a local file in VideoPlayActivity with Robolectric's media player. The file is registered
 * with a 30-second duration, playback starts only once the surface callbacks fire, and the pause
 * and play buttons toggle it. On completion the activity clears isPlaying, fills the seek bar and
 * shows the play button again. Pressing play then restarts the video from position 0.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	@After
	public void tearDown() {
		// No server is started in this test, so only the session is ended.
		TestSession.end();
	}

	@Test
	public void playsTheLocalVideoWhenItsSurfaceComes() throws Exception {
		String path = "/sdcard/.xmf/xmft100/answer.mp4";
		// ShadowMediaPlayer needs media info for a data source before it can be played;
		// MediaInfo(30000, 0) gives a 30000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("path", path)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(a.surfaceView).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so each registered callback is invoked by hand to
		// simulate the surface appearing; playback is expected to start only here.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		assertTrue(a.mediaPlayer.isPlaying());

		tap(a.pauseButton);
		assertFalse(a.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, a.playButton.getVisibility());
		tap(a.playButton);
		assertTrue(a.mediaPlayer.isPlaying());

		// at the end the play button comes back and starts the video again
		shadowOf(a.mediaPlayer).invokeCompletionListener();
		assertFalse(a.isPlaying);
		assertEquals(a.seekBar.getMax(), a.seekBar.getProgress());
		assertEquals(View.VISIBLE, a.findViewById(R.id.avp_video_play).getVisibility());
		tap(a.playButton);
		assertTrue(a.mediaPlayer.isPlaying());
		// Position 0 shows playback restarts from the beginning instead of resuming at the end.
		assertEquals(0, a.mediaPlayer.getCurrentPosition());
	}
}

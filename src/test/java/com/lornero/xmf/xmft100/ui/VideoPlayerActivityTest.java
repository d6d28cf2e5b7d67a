/*
 * Opens VideoPlayerActivity with an rtsp URL and checks it through ShadowVideoView. The URI must
 * be set on the video view, and the loading bar must show until the prepared callback fires, then
 * hide as playback starts. An error callback must show the play_vedio_error toast and finish the
 * activity.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmft100.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsTheStreamOnceReadyAndClosesOnAnError() {
		String path = "rtsp://127.0.0.1:8554/camera1";
		VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("path", path)).setup().get();
		ShadowVideoView video = shadowOf(a.videoView);
		assertEquals(path, video.getVideoURIString());
		assertEquals(View.VISIBLE, a.loadingBar.getVisibility());
		// The callbacks are invoked directly with a null MediaPlayer; no stream is opened, so the
		// URL is never contacted.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, a.loadingBar.getVisibility());
		assertTrue(a.videoView.isPlaying());

		// An error with what 1 and extra 0 is enough to trigger the toast and the finish.
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals(a.getString(R.string.play_vedio_error), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}

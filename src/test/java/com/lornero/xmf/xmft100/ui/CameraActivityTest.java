/*
 * Opens CameraActivity with a restorePath extra that points at the photo fixture from
 * PhotoShowActivityTest. It checks that the preview shows a drawable, and that tapping confirm
 * finishes the activity with result code 2.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@Test
	public void previewConfirmedGivesResult2() {
		// An explicit component plus restorePath is all the activity gets, and the preview
		// ImageView must still hold a drawable.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("restorePath", PhotoShowActivityTest.PHOTO);
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
		assertNotNull(((ImageView) a.findViewById(R.id.camera)).getDrawable());
		a.findViewById(R.id.confirm_camera).performClick();
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
	}
}

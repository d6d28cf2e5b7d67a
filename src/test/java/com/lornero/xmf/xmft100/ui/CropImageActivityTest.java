/*
 * Drives the crop screen under Robolectric. It opens the screen with a photo path from
 * PhotoShowActivityTest as the restorePath extra and presses confirm. It then checks that the
 * result code is 257, that the returned restorePath equals StoragePaths.cropPicPath, and that a
 * file exists there.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	@Test
	public void confirmSavesTheCropAndGivesResult257() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra("restorePath", PhotoShowActivityTest.PHOTO);
		CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, i).setup().visible().get();
		a.findViewById(R.id.confirm_camera).performClick();
		assertEquals(257, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("restorePath");
		assertEquals(StoragePaths.cropPicPath, path);
		// A length above zero shows the crop was written to disk, not only that a path was handed
		// back.
		assertTrue(new File(path).length() > 0);
	}
}

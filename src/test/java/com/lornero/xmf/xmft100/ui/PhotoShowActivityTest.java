/*
 * Drives PhotoShowActivity with a local PNG given as the "restorePath" extra and a "canfx" flag
 * that turns sharing on or off. With sharing on, a long press on the shown image opens a dialog,
 * and choosing its first item must start PublishActivity carrying the same file as an ImageItem.
 * With sharing off, the same long press must open no dialog at all.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.image.view.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {
	/**
	 * Resolved against the test run's working directory; the same absolute string is later
	 * compared with the ImageItem path, so both sides must use this form.
	 */
	static final String PHOTO = new File("stubs/server/files/circle/5001_1.png").getAbsolutePath();

	private PhotoShowActivity open(boolean canShare) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class).putExtra("restorePath", PHOTO).putExtra("canfx", canShare);
		return Robolectric.buildActivity(PhotoShowActivity.class, i).setup().get();
	}

	@Test
	public void showsPhotoAndSharesItToTheCircle() {
		PhotoShowActivity a = open(true);
		ImageView photo = a.findViewById(R.id.camera);
		assertNotNull(photo.getDrawable());
		photo.performLongClick();
		// Item 0 of the long-press dialog is the entry this test expects to start PublishActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent publish = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		// getSerializableExtra returns a Serializable, so it is cast to a raw List and its first
		// element to ImageItem to reach imagePath.
		assertEquals(PHOTO, ((ImageItem) ((List) publish.getSerializableExtra("image_list")).get(0)).imagePath);
	}

	@Test
	public void longPressOffersNothingWhenSharingIsNotAllowed() {
		open(false).findViewById(R.id.camera).performLongClick();
		// Robolectric resets its dialog records between tests, so a non-null value here could only
		// come from this long press.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

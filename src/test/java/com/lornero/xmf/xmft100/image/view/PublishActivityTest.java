/*
 * Walks the class circle publishing screen, PublishActivity, through picking album photos, taking
 * a camera photo, previewing with delete and student tagging, and posting. It then checks the post
 * the test server stored, and a second test checks that an empty post is refused. setUp logs in,
 * makes the first class current, installs the fake media store with two photos and mounts external
 * storage. PublishActivity.selectedImages is static and outlives activity instances, which is how
 * the chosen images cross the rebuilt screens, so it is emptied before each test.
 */
package com.lornero.xmf.xmft100.image.view;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass((ClassInfo) AppSession.getInstance().getChapters().get(0));
		DeviceImages.install(RuntimeEnvironment.getApplication().getCacheDir());
		PublishActivity.selectedImages.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	@Test
	public void publishesTextAndTaggedImagesFromAlbumAndCamera() throws Exception {
		ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class).setup();
		PublishActivity publish = c.get();
		GridView grid = publish.findViewById(R.id.gridview);
		// album: both photos of "相机"
		grid.performItemClick(null, 0, 0);
		publish.photoPopup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent next = shadowOf(publish).getNextStartedActivity();
		// Nine images can still be added while none is chosen.
		assertEquals(9, next.getIntExtra("can_add_image_size", 0));
		// The publish screen is paused and stopped as it would be when the album screen covers it.
		c.pause().stop();
		// Each picker screen is built from the intent the previous one started, replaying the
		// navigation by hand.
		ImageBucketChooseActivity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, next).setup().get();
		((ListView) buckets.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		ImageChooseActivity choose = Robolectric.buildActivity(ImageChooseActivity.class, shadowOf(buckets).getNextStartedActivity()).setup().get();
		assertEquals("相机", ((TextView) choose.findViewById(R.id.tv_title)).getText().toString());
		GridView images = choose.findViewById(R.id.gridview);
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		Button finish = choose.findViewById(R.id.finish_btn);
		// The finish label counts chosen images over the limit, 2 of 9.
		assertEquals("完成(2/9)", finish.getText().toString());
		finish.performClick();
		c.destroy();
		// The first publish instance is destroyed and a new one is built from the chooser's
		// intent; the images survive through the static list.
		c = Robolectric.buildActivity(PublishActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
		publish = c.get();
		grid = publish.findViewById(R.id.gridview);
		// Two images plus the add tile make three grid items.
		assertEquals(3, grid.getAdapter().getCount());

		// camera
		grid.performItemClick(null, 2, 2);
		publish.photoPopup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		DeviceImages.takePhoto(capture);
		// Delivering RESULT_OK for the capture intent makes the screen add the file takePhoto
		// wrote: 2 + 1 = 3 selected images.
		shadowOf(publish).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(3, PublishActivity.selectedImages.size());

		// preview: delete the second album photo, tag a student on the first
		grid.performItemClick(null, 1, 1);
		// Tapping an image rather than the add tile opens the zoom preview on it.
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
		zoom.findViewById(R.id.az_ll_del).performClick();
		// The preview removes from the shared static list directly, 3 to 2, without going back to
		// the publish screen.
		assertEquals(2, PublishActivity.selectedImages.size());
		zoom.viewPager.setCurrentItem(0);
		zoom.findViewById(R.id.az_ll_remind).performClick();
		ListView students = zoom.chooseDialog.findViewById(R.id.lv_vdrc_class);
		assertEquals(3, students.getAdapter().getCount());
		// Row 1 is the second of the class's three students, 4002; ok stores that id on the image
		// shown in the pager, which is index 0.
		students.performItemClick(students.getAdapter().getView(1, null, students), 1, 1);
		zoom.chooseDialog.findViewById(R.id.btn_vdrc_ok).performClick();
		assertEquals("4002", PublishActivity.selectedImages.get(0).studentIds);

		// This radio button picks the post type, which arrives on the server as messageType "1".
		publish.findViewById(R.id.rb_kechengbiao).performClick();
		((TextView) publish.findViewById(R.id.et_content)).setText("秋天的树叶");
		publish.findViewById(R.id.ap_ll_publish).performClick();
		PublishActivity p = publish;
		// Publishing completes asynchronously; the screen finishes once the post is accepted.
		waitFor(p::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		JSONArray posts = server.data.getJSONArray("circlePosts");
		// The new post is appended last to circlePosts.
		JSONObject post = posts.getJSONObject(posts.length() - 1);
		assertEquals("秋天的树叶", post.getString("content"));
		assertEquals("1", post.getString("messageType"));
		// 301 is the id of the class made current in setUp.
		assertEquals("301", post.getString("classId"));
		JSONArray imgs = post.getJSONArray("images");
		assertEquals(2, imgs.length());
		// Tags are stored per image as userIds; only the first image was tagged.
		assertEquals("4002", imgs.getJSONObject(0).getString("userIds"));
		// Reading the thumb URL proves the server kept a thumbnail file for the uploaded image.
		assertNotNull(new URL(server.url() + imgs.getJSONObject(1).getString("thumb")).openStream().readAllBytes());
	}

	@Test
	public void noTextAndNoImageIsRefused() throws Exception {
		PublishActivity publish = Robolectric.setupActivity(PublishActivity.class);
		((TextView) publish.findViewById(R.id.et_content)).setText("   ");
		publish.findViewById(R.id.ap_ll_publish).performClick();
		waitFor(() -> "发布内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// The store held four posts before, so the count is unchanged.
		assertEquals(4, server.data.getJSONArray("circlePosts").length());
	}
}

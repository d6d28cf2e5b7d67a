/*
 * Covers the notice publishing screen, PublishTzActivity: picking two album photos and a camera
 * photo, deleting one in the preview, choosing all classes and posting. It then checks the notice
 * the test server stored and the success broadcast. A second test walks the checks for an empty
 * title, an empty body and no class. Chosen images live in the static selectedImages list, so
 * setUp clears it, and it installs the fake media store and mounts external storage before any
 * screen is built.
 */
package com.lornero.xmf.xmft100.image.view;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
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
public class PublishTzActivityTest {
	private SchoolServer server;
	private PublishTzActivity tz;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass((ClassInfo) AppSession.getInstance().getChapters().get(0));
		DeviceImages.install(RuntimeEnvironment.getApplication().getCacheDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublishTzActivity.selectedImages.clear();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	/**
	 * Clicks publish and waits for this exact toast, the only sign that a check failed or the
	 * upload finished; a different toast never satisfies the wait.
	 */
	private void publish(String toast) throws Exception {
		tz.findViewById(R.id.ap_ll_publish).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publishesNoticeWithImagesToChosenClasses() throws Exception {
		ActivityController<PublishTzActivity> c = Robolectric.buildActivity(PublishTzActivity.class).setup();
		tz = c.get();
		TextView classes = tz.findViewById(R.id.tv_now_choosed_classes);
		// The current class is chosen by default; each class name is followed by a space, the last
		// one too.
		assertEquals("三年级一班 ", classes.getText().toString());
		// album
		GridView grid = tz.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		tz.popupWindow.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// The notice screen is paused and stopped as when the album screen covers it.
		c.pause().stop();
		ImageBucketChooseTzActivity buckets = Robolectric.buildActivity(ImageBucketChooseTzActivity.class, shadowOf(tz).getNextStartedActivity()).setup().get();
		((ListView) buckets.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		ImageChooseTzActivity choose = Robolectric.buildActivity(ImageChooseTzActivity.class, shadowOf(buckets).getNextStartedActivity()).setup().get();
		((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		Button finish = choose.findViewById(R.id.finish_btn);
		// 2 of 6: notices take at most six images.
		assertEquals("完成(2/6)", finish.getText().toString());
		finish.performClick();
		c.destroy();
		// A new notice screen is built from the chooser's intent; the chosen images carry over in
		// the static list.
		c = Robolectric.buildActivity(PublishTzActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
		tz = c.get();
		grid = tz.findViewById(R.id.gridview);
		// camera
		grid.performItemClick(null, 2, 2);
		tz.popupWindow.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = shadowOf(tz).getNextStartedActivityForResult().intent;
		DeviceImages.takePhoto(capture);
		shadowOf(tz).receiveResult(capture, Activity.RESULT_OK, null);
		// Four grid items: two album photos, the camera photo and the add tile.
		assertEquals(4, grid.getAdapter().getCount());
		// preview: delete the second album photo; then both classes
		grid.performItemClick(null, 1, 1);
		ImageZoomTzActivity zoom = Robolectric.buildActivity(ImageZoomTzActivity.class, shadowOf(tz).getNextStartedActivity()).setup().get();
		zoom.findViewById(R.id.photo_bt_del).performClick();
		// Deleting at position 1 leaves 2 of the 3 images in the pager.
		assertEquals(2, zoom.viewPager.getAdapter().getCount());
		zoom.findViewById(R.id.photo_bt_exit).performClick();
		tz.findViewById(R.id.ll_choose_classes).performClick();
		// Choose all followed by ok selects both classes, shown as two names, each with its
		// trailing space.
		tz.chooseAllButton.performClick();
		tz.classDialog.findViewById(R.id.btn_vdrc_ok).performClick();
		assertEquals("三年级一班 三年级二班 ", ((TextView) tz.findViewById(R.id.tv_now_choosed_classes)).getText().toString());

		((TextView) tz.findViewById(R.id.et_title)).setText("运动会通知");
		((TextView) tz.findViewById(R.id.et_content)).setText("周五举行运动会\n请穿运动服");
		publish("发布成功");
		assertTrue(tz.isFinishing());
		assertEquals("com.lornero.xmf.xmft100.PublishTzActivity.addTzSuccess",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		JSONArray notices = server.data.getJSONArray("notices");
		JSONObject notice = notices.getJSONObject(notices.length() - 1);
		// The chosen classes are sent as comma-joined ids, 301 and 302.
		assertEquals("301,302", notice.getString("classIdList"));
		assertEquals("运动会通知", notice.getString("title"));
		// Each line break in the body is sent as <br>.
		assertEquals("周五举行运动会<br>请穿运动服", notice.getString("content"));
		assertEquals(2, notice.getJSONArray("images").length());
		// The stored image path is relative to the server URL and must return non-empty content.
		assertTrue(new URL(server.url() + notice.getJSONArray("images").getString(1)).openStream().readAllBytes().length > 0);
	}

	@Test
	public void titleBodyAndClassesAreRequired() throws Exception {
		tz = Robolectric.setupActivity(PublishTzActivity.class);
		// The checks run in the order title, body, classes; each stops the publish with its own
		// toast.
		publish("标题不能为空");
		((TextView) tz.findViewById(R.id.et_title)).setText("通知");
		publish("内容不能为空");
		((TextView) tz.findViewById(R.id.et_content)).setText("内容");
		// select all, then none
		tz.findViewById(R.id.ll_choose_classes).performClick();
		tz.chooseAllButton.performClick();
		// After choose all the button shows the select-none label, so a second click clears every
		// class.
		assertEquals("全不选", tz.chooseAllButton.getText().toString());
		tz.chooseAllButton.performClick();
		tz.classDialog.findViewById(R.id.btn_vdrc_ok).performClick();
		// With no class chosen the class line shows a placeholder text rather than an empty
		// string.
		assertEquals("未选择班级", ((TextView) tz.findViewById(R.id.tv_now_choosed_classes)).getText().toString());
		int notices = server.data.getJSONArray("notices").length();
		publish("请选择班级");
		// The refused publish leaves the number of notices unchanged.
		assertEquals(notices, server.data.getJSONArray("notices").length());
	}
}

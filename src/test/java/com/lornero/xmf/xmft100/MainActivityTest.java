/*
 * Tests the main screen after a login with the first class current: the class name and class
 * dialog, the tiles and the screens or links they open, the quick photo path into publishing, and
 * the notice badge. Before each test, TestSession.login gives a fresh server and session,
 * Screens.pointAt writes the server's URLs into the preferences, and the server is seeded with
 * notices. Only then is the activity set up. Results that load on other threads are polled with
 * TestSession.waitFor, and TestSession.stop closes every live screen before the server stops.
 */
package com.lornero.xmf.xmft100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.bk.view.BKActivity;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.friendcircle.view.FriendCircleActivity;
import com.lornero.xmf.xmft100.image.view.PublishActivity;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.ui.BjglActivity;
import com.lornero.xmf.xmft100.ui.DaoYuanActivity;
import com.lornero.xmf.xmft100.ui.HomeActivity;
import com.lornero.xmf.xmft100.ui.settings.SettingsPrefActivity;
import com.lornero.xmf.xmft100.ui.webview.TZWebViewActivity;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Created anew for each test in start() and stopped in stop(); tests also read its data and
	 * url() to build the values they expect.
	 */
	private SchoolServer server;
	/**
	 * The screen under test, set up fresh in start() after the session, preferences and notices
	 * are in place.
	 */
	private MainActivity main;

	/** Logged in with class 301 current, as the login screen leaves it. */
	@Before
	public void start() throws Exception {
		server = TestSession.login();
		// The screens read the server addresses from the default preferences, so these are written
		// before any activity is set up.
		Screens.pointAt(server);
		// Three notices: two list class 301 or 302, the classes the class dialog shows, and one
		// lists only 399. The badge test expects a count of 2.
		server.data.put("notices", new JSONArray("[{noticeId:'1',classIdList:'301,302'},{noticeId:'2',classIdList:'302'},{noticeId:'3',classIdList:'399'}]"));
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		// With language 1 set here, the notices tile is expected to build its URL with lang=zh.
		MyApplication.setLanguage(1);
		// setupActivity drives create, start and resume. Loading that runs on other threads may
		// still be pending when it returns, which is why the tests poll with waitFor.
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	/**
	 * Clicks the view with the id and returns the next activity the main screen started, or null
	 * if the click started none.
	 */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private ListView openClassDialog() throws Exception {
		main.findViewById(R.id.am_ll_class_name).performClick();
		// The dialog can appear only after work on another thread, so the test polls the latest
		// shadow dialog until it exists and is showing.
		TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_class);
	}

	@Test
	public void switchClassMakesItCurrentAndDefault() throws Exception {
		// Position 1 is the second row of the class dialog, which the assertions tie to class 302.
		shadowOf(openClassDialog()).performItemClick(1);
		TestSession.waitFor(() -> "三年级二班".equals(((TextView) main.findViewById(R.id.am_tv_class_name)).getText().toString()));
		assertEquals("302", AppSession.getInstance().getCurrentClass().getClassId());
		// Every class stored for user 2001 is checked, so exactly 302 has to be the default. A
		// stale default flag on 301 would fail here.
		for (Object c : MyApplication.getDbHelper().queryClasses("2001")) assertEquals(((ClassInfo) c).getClassId().equals("302"), ((ClassInfo) c).isDefault());
	}

	@Test
	public void startsWithTheFirstClassWhenNoneIsCurrent() throws Exception {
		// With no current class, a freshly set up main screen has to pick one itself; the
		// assertion expects the first class's name.
		AppSession.getInstance().setCurrentClass(null);
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("三年级一班", ((TextView) again.findViewById(R.id.am_tv_class_name)).getText().toString());
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		assertEquals(FriendCircleActivity.class.getName(), click(R.id.am_ll_bjq_ll).getComponent().getClassName());
		assertEquals(BKActivity.class.getName(), click(R.id.am_ll_bk_ll).getComponent().getClassName());
		assertEquals(DaoYuanActivity.class.getName(), click(R.id.am_ll_dyjl_ll).getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), click(R.id.am_ll_jxrw_ll).getComponent().getClassName());
		assertEquals(SettingsPrefActivity.class.getName(), click(R.id.am_iv_head).getComponent().getClassName());
		Intent notices = click(R.id.am_ll_tz_ll);
		assertEquals(TZWebViewActivity.class.getName(), notices.getComponent().getClassName());
		// The notices URL is built from the server URL, the session's token and the language code,
		// in that order. For language 1 the code is zh.
		assertEquals(server.url() + "/n_cloudmate/yjteachernotification?tokenId=" + AppSession.getInstance().getTokenId() + "&lang=zh", notices.getStringExtra("url"));
		// The chat tile starts a rong: conversation-list link rather than a named component, so
		// only its data string is compared.
		assertEquals("rong://com.lornero.xmf.xmft100/conversationlist", click(R.id.am_ll_jxlx_ll).getDataString());
	}

	/** The device's media scanner: answers the scanned file with its file Uri. */
	public static final class MediaScanner extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers every call the same way: the arg string is read as a file path and returned as a
		 * file Uri under Intent.EXTRA_STREAM. The method name and extras are ignored. The other
		 * provider methods return null or 0.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void quickPhotoGoesToPublish() throws Exception {
		// The capture path is only reached with external storage reported as mounted, so the
		// shadow state is set before the click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the MediaStore authority, so calls the app makes to that
		// authority get the file Uri back.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Intent capture = click(R.id.am_ll_ssp_ll);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The camera never runs, so the test creates the empty file itself at the requested output
		// path before it reports the result.
		new File(path).createNewFile();
		// RESULT_OK with null data: the screen has to take the photo from the path it chose
		// itself, and the publish intent is expected to carry exactly that path.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent publish = shadowOf(main).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(path, ((List<ImageItem>) publish.getSerializableExtra("image_list")).get(0).imagePath);
	}

	@Test
	public void noticeBadgeShowsTheServersCount() throws Exception {
		ViewGroup notices = main.findViewById(R.id.am_ll_tz_ll);
		// The badge is expected as the last child of the notices tile once the count has loaded,
		// so the test polls until that child is a BadgeView.
		TestSession.waitFor(() -> notices.getChildAt(notices.getChildCount() - 1) instanceof BadgeView);
		BadgeView badge = (BadgeView) notices.getChildAt(notices.getChildCount() - 1);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void manageButtonOpensClassManagement() throws Exception {
		ListView list = openClassDialog();
		// getView with a null convertView builds a new row for position 1, and its manage button
		// is clicked directly. The row never has to be laid out inside the dialog.
		list.getAdapter().getView(1, null, list).findViewById(R.id.vicc_btn_glbj).performClick();
		Intent manage = shadowOf(main).getNextStartedActivity();
		assertEquals(BjglActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals("302", ((ClassInfo) manage.getSerializableExtra("classInfo")).getClassId());
		// Opening class management also has to close the class dialog.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}

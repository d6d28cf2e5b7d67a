/*
 * Drives the download-list screen under Robolectric against a SchoolServer that is logged in
 * before each test, and checks what each row's buttons and taps do. open seeds the server's
 * libraryDownloads record, can block the file download route on the release latch, then starts
 * BKWDXZActivity and waits until every row is drawn. Rows are found by their libId tag, so row,
 * shows and tap work only after open has returned. stop counts the latch down before stopping the
 * server, so a held download handler is never left waiting.
 */
package com.lornero.xmf.xmft100.library.adapter;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.LibraryScreens.sdcard;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.bk.view.BKWDXZActivity;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.LibraryItem;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The row actions, on the 我的下载 list, whose rows the server's download record gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h1600dp")
public class LibraryAdapterTest {
	private SchoolServer server;
	/**
	 * The one latch shared by every held download handler. A test counts it down to let all
	 * pending downloads finish at once. Counting down again in stop has no further effect, since
	 * the count stays at zero.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private Activity screen;

	@Before
	public void login() throws Exception {
		server = TestSession.login();
		sdcard();
	}

	@After
	public void stop() {
		// Let any handler parked in release.await() return before the server is stopped.
		release.countDown();
		TestSession.stop(server);
	}

	/** 我的下载 showing these items; downloads wait until release when held. */
	private void open(boolean hold, String... libIds) throws Exception {
		JSONArray d = new JSONArray();
		// Each record ties user 2001 to one libId, and the list shows them in the order given.
		for (String id : libIds) d.put(new JSONObject().put("userId", "2001").put("libId", id));
		server.data.put("libraryDownloads", d);
		if (hold) {
			// The handler blocks in await and only then serves the bytes of plan.pdf. A clicked
			// row therefore stays in its in-progress state until the test releases the latch.
			SchoolServer.Handler download = c -> { release.await(); return new SchoolServer.Raw("application/octet-stream", Files.readAllBytes(new File("stubs/server/files/library/plan.pdf").toPath())); };
			server.route("Common.action?downloadLibraryFile", download);
		}
		screen = Robolectric.setupActivity(BKWDXZActivity.class);
		// Waiting only for the adapter's ids is not enough, because the views may not be laid out
		// yet. The row check also needs the tall screen set by the class's qualifier, so that rows
		// for several items exist and findViewWithTag can reach them.
		waitFor(() -> ids(list().getAdapter()).size() == libIds.length && row(libIds[0]) != null);
	}

	private ListView list() {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	private View row(String libId) {
		return screen.findViewById(R.id.bkwdxz_pull_refresh_list).findViewWithTag(libId);
	}

	private boolean shows(String libId, int id) {
		// Throws NullPointerException if the row is not laid out, so callers wait for open or for
		// a state change first.
		return row(libId).findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Intent tap(String libId, int id) throws Exception {
		Thread.sleep(510); // past the double-tap guard
		row(libId).findViewById(id).performClick();
		// Returns null when the click started no activity, which the missing-file case relies on.
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Stores a database remark only, so the item counts as downloaded even though no file is
	 * written. The caller creates the file when one is needed.
	 */
	private static LibraryItem local(String libId, String suffix) throws Exception {
		LibraryItem item = new LibraryItem();
		item.setLibraryId(libId);
		item.setFileSuffix(suffix);
		MyApplication.getDbHelper().insertRemark(item);
		return item;
	}

	@Test
	public void downloadShowsProgressThenOpensTheFile() throws Exception {
		open(true, "L17");
		row("L17").findViewById(R.id.vili_ib_download).performClick();
		// While the handler is held, the progress view replaces the download button.
		waitFor(() -> shows("L17", R.id.vili_cp_download));
		assertFalse(shows("L17", R.id.vili_ib_download));
		release.countDown();
		waitFor(() -> shows("L17", R.id.vili_ib_open));
		assertNotNull(MyApplication.getDbHelper().queryRemark("L17"));
		String path = CommonUtils.getResourcePath(MyApplication.getDbHelper().queryRemark("L17"));
		// The saved file must have the full length of the served plan.pdf, which is 388 bytes.
		assertEquals(388, new File(path).length());

		Intent view = tap("L17", R.id.vili_ib_open);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(path, view.getData().getPath());
	}

	@Test
	public void aSixthDownloadAtOnceIsRefused() throws Exception {
		String[] ids = {"L01", "L03", "L04", "L05", "L06", "L07"};
		open(true, ids);
		// These five downloads all block in the handler, so the message list holds exactly five
		// entries.
		for (int i = 0; i < 5; i++) row(ids[i]).findViewById(R.id.vili_ib_download).performClick();
		waitFor(() -> MyApplication.getMessageList().size() == 5);
		// A sixth concurrent download is refused with a toast and starts nothing.
		row("L07").findViewById(R.id.vili_ib_download).performClick();
		assertEquals("同时下载不能超过5个", ShadowToast.getTextOfLatestToast());
		release.countDown();
		// L06 is the last of the five started downloads. Once its remark exists and the message
		// list is empty, all held downloads have finished.
		waitFor(() -> MyApplication.getMessageList().isEmpty() && MyApplication.getDbHelper().queryRemark("L06") != null);
		assertTrue(shows("L07", R.id.vili_ib_download));
	}

	@Test
	public void opensDownloadedHtmlInTheWebViewAndDropsARowWhoseFileIsGone() throws Exception {
		// L19 gets a real file at its resource path plus ".html". L20 gets only a remark and no
		// file.
		File html = new File(CommonUtils.getResourcePath(local("L19", "html")) + ".html");
		html.getParentFile().mkdirs();
		Files.write(html.toPath(), "<html></html>".getBytes());
		local("L20", "html");
		open(false, "L19", "L20");

		Intent web = tap("L19", R.id.vili_ib_open);
		assertEquals("com.lornero.xmf.xmft100.ui.webview.ShowHtmlWebViewActivity", web.getComponent().getClassName());
		assertEquals(html.getPath(), web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("isLocal", false));

		// A remark without a file starts no activity, shows a toast, deletes the remark, and turns
		// the row back to its download button.
		assertNull(tap("L20", R.id.vili_ib_open));
		assertEquals("文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
		assertNull(MyApplication.getDbHelper().queryRemark("L20"));
		waitFor(() -> shows("L20", R.id.vili_ib_download));
	}

	@Test
	public void opensItemsNotDownloadedOnline() throws Exception {
		open(false, "L01", "L14", "L19");
		// Each position passed is one more than that id's index in the libIds given to open.
		list().performItemClick(row("L01"), 1, 0);
		Intent audio = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.lornero.xmf.xmft100.ui.MediaPlayerActivity", audio.getComponent().getClassName());
		assertEquals(server.url() + "/files/library/song.mp3", audio.getStringExtra("path"));
		// Keeps the two item clicks apart by more than the click guard.
		Thread.sleep(510);
		list().performItemClick(row("L19"), 3, 0);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.lornero.xmf.xmft100.ui.webview.ShowHtmlWebViewActivity", web.getComponent().getClassName());
		assertFalse(web.getBooleanExtra("isLocal", true));
	}

	@Test
	public void favouriteAndUnfavouriteSwapButtonsAndChangeTheServersList() throws Exception {
		open(false, "L01");
		// Favouriting swaps sc1 for sc2 and adds one libraryFavourites entry on the server.
		// Unfavouriting reverses both.
		row("L01").findViewById(R.id.vili_ib_sc1).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows("L01", R.id.vili_ib_sc2));
		assertFalse(shows("L01", R.id.vili_ib_sc1));
		assertEquals(1, server.filter("libraryFavourites", "libId", "L01").length());

		row("L01").findViewById(R.id.vili_ib_sc2).performClick();
		waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows("L01", R.id.vili_ib_sc1));
		assertEquals(0, server.filter("libraryFavourites", "libId", "L01").length());
	}
}

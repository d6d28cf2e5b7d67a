/*
 * Tests the library tab fragment inside BKActivity against the seeded library data. It covers
 * browsing the category tabs and the sub-category grid with its more cell, reloading after a pull,
 * and the toast shown when the server refuses the token. open() waits first for the fragment with
 * tag bbt and then for a non-empty adapter, because both appear only after loading on other
 * threads.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.LibraryScreens.pullDown;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.bk.view.BKActivity;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentBBTest {
	private SchoolServer server;

	@Before
	public void login() throws Exception {
		// Each test starts logged in with fresh data, so edits to server.data stay within one
		// test.
		server = TestSession.login();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private static FragmentBB open() throws Exception {
		BKActivity a = Robolectric.setupActivity(BKActivity.class);
		// The fragment is added after setup returns, so the lookup by tag is polled before it is
		// used.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("bbt") != null);
		FragmentBB f = (FragmentBB) a.getSupportFragmentManager().findFragmentByTag("bbt");
		// A non-empty adapter marks the end of the first load; the grid assertions that follow
		// rely on it.
		waitFor(() -> f.adapter != null && f.adapter.getCount() > 0);
		return f;
	}

	private static String cell(FragmentBB f, int i) {
		// Reads the label of grid cell i, which is expected to be a TextView.
		return ((TextView) f.subCategoryContainer.getChildAt(i)).getText().toString();
	}

	@Test
	public void browsesCate2TabsAndCate3Grid() throws Exception {
		FragmentBB f = open();
		assertEquals(2, f.categoryContainer.getChildCount());
		assertEquals("儿歌", ((TextView) f.categoryContainer.getChildAt(0)).getText().toString());
		// 9 cate3 under 儿歌: 7 cells and "更多>>"
		assertEquals(8, f.subCategoryContainer.getChildCount());
		assertEquals("更多>>", cell(f, 7));

		f.subCategoryContainer.getChildAt(0).performClick();
		waitFor(() -> ids(f.adapter).equals(Arrays.asList("L01", "L02", "L03")));
		// Clicking the first cell is expected both to load that category's items and to record its
		// id, 111, as the current sub-category.
		assertEquals("111", f.subCategoryId);

		f.subCategoryContainer.getChildAt(7).performClick();
		// After the more cell is clicked, all nine categories show and the more cell is gone: 7 +
		// 1 becomes 9.
		assertEquals(9, f.subCategoryContainer.getChildCount());
		assertEquals("古诗儿歌", cell(f, 8));

		f.categoryContainer.getChildAt(1).performClick();
		waitFor(() -> ids(f.adapter).equals(Arrays.asList("L13")));
		// Switching to the second tab rebuilds the grid, here with two cells, and loads that tab's
		// items.
		assertEquals(2, f.subCategoryContainer.getChildCount());
		assertEquals("睡前故事", cell(f, 0));

		// The L13 entry is copied by parsing its string form, so the seeded L13 stays as it is and
		// a second entry, L99, is appended.
		server.data.getJSONArray("libraries").put(new JSONObject(server.find("libraries", "libId", "L13").toString()).put("libId", "L99"));
		pullDown(f.refreshListView);
		// The pull-down reload is expected to show the new entry after L13, in the server's order.
		waitFor(() -> ids(f.adapter).equals(Arrays.asList("L13", "L99")));
	}

	@Test
	public void aTokenTheServerRefusesShowsTheFailure() throws Exception {
		// A token the server does not accept makes the first load fail, and the failure message is
		// expected as the latest toast.
		AppSession.getInstance().setTokenId("stale");
		BKActivity a = Robolectric.setupActivity(BKActivity.class);
		waitFor(() -> "获取消息失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Tests BKWDSCActivity, the favourites list, where unfavouring a row changes its buttons but keeps
 * the row until a reload. The row is found by its tag, the library id, and its second favourite
 * button is clicked. The toast and the first button's visibility confirm the change, and only a
 * pull removes the row.
 */
package com.lornero.xmf.xmft100.bk.view;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.LibraryScreens.pullDown;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BKWDSCActivityTest {
	private SchoolServer server;

	@Before
	public void login() throws Exception {
		server = TestSession.login();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	@Test
	public void listsFavouritesAndUnfavouringKeepsTheRowUntilReload() throws Exception {
		BKWDSCActivity a = Robolectric.setupActivity(BKWDSCActivity.class);
		// The row view is looked up by the tag L02 and is polled as well, since rows exist only
		// after the list has been laid out.
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L02")) && a.pullRefreshList.findViewWithTag("L02") != null);
		View row = a.pullRefreshList.findViewWithTag("L02");
		row.findViewById(R.id.vili_ib_sc2).performClick();
		waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After unfavouring, the first favourite button shows in the same row view, so the row was
		// updated in place.
		assertEquals(View.VISIBLE, row.findViewById(R.id.vili_ib_sc1).getVisibility());
		// The adapter still holds one row until the pull reloads from the server, which is
		// expected to return none.
		assertEquals(1, a.adapter.getCount());
		pullDown(a.pullRefreshList);
		waitFor(() -> a.adapter.getCount() == 0);
	}
}

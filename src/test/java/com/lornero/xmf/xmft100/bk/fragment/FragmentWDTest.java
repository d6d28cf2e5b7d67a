/*
 * Tests the personal tab of BKActivity: the counts of downloads and favourites loaded from the
 * server, and the four entries that each open their own list screen. A favourite is seeded first,
 * the tab is opened by clicking it, and the fragment with tag wd is polled until both count texts
 * match.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.bk.view.BKActivity;
import com.lornero.xmf.xmft100.bk.view.BKJYTActivity;
import com.lornero.xmf.xmft100.bk.view.BKWDSCActivity;
import com.lornero.xmf.xmft100.bk.view.BKWDXZActivity;
import com.lornero.xmf.xmft100.bk.view.BKYEJActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentWDTest {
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
	public void showsTheServersCountsAndOpensTheLists() throws Exception {
		// One favourite is added for user 2001, and the count expected afterwards is 2. The
		// download count of 1 is expected unchanged.
		server.data.getJSONArray("libraryFavourites").put(new JSONObject().put("userId", "2001").put("libId", "L05"));
		BKActivity a = Robolectric.setupActivity(BKActivity.class);
		a.findViewById(R.id.ab_ll_wd).performClick();
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("wd") != null);
		FragmentWD wd = (FragmentWD) a.getSupportFragmentManager().findFragmentByTag("wd");
		// Both texts are polled together, since the two counts may arrive separately.
		waitFor(() -> "您下载了1个资源".equals(wd.wdxzCountView.getText().toString()) && "您收藏了2个资源".equals(wd.wdscCountView.getText().toString()));

		// entries and screens are paired by index: the i-th entry is expected to start the i-th
		// screen class.
		int[] entries = {R.id.afw_rl_wdxz, R.id.afw_rl_wdsc, R.id.afw_rl_yej, R.id.afw_rl_jyt};
		Class<?>[] screens = {BKWDXZActivity.class, BKWDSCActivity.class, BKYEJActivity.class, BKJYTActivity.class};
		for (int i = 0; i < 4; i++) {
			a.findViewById(entries[i]).performClick();
			// getNextStartedActivity also takes the intent off the queue, so each turn of the loop
			// sees only the screen its own click started.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}

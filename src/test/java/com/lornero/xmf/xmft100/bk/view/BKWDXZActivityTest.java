/*
 * Tests BKWDXZActivity, the downloads list. It shows the server's downloads, shows a download
 * added on the server after a pull, and finishes when back is clicked.
 */
package com.lornero.xmf.xmft100.bk.view;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.LibraryScreens.pullDown;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertTrue;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BKWDXZActivityTest {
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
	public void listsTheServersDownloadsAndReloadsOnPull() throws Exception {
		BKWDXZActivity a = Robolectric.setupActivity(BKWDXZActivity.class);
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L13")));
		// A second download for user 2001 is added after the first load, so only a pull can bring
		// it in.
		server.data.getJSONArray("libraryDownloads").put(new JSONObject().put("userId", "2001").put("libId", "L14"));
		pullDown(a.pullRefreshList);
		// The list is checked together with loading being false, so the back click happens only
		// after the reload has ended.
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L13", "L14")) && !a.loading);
		a.findViewById(R.id.abwdxz_ll_back).performClick();
		assertTrue(a.isFinishing());
	}
}

/*
 * Tests BKJYTActivity's list for the chosen age and its pull-to-reload. The default age yields an
 * empty list. Choosing the option at position 4 lists two items, and after one entry is removed on
 * the server, a pull shows only the remaining one.
 */
package com.lornero.xmf.xmft100.bk.view;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.LibraryScreens.pullDown;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BKJYTActivityTest {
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
	public void listsCate15ForTheChosenAgeAndReloadsOnPull() throws Exception {
		BKJYTActivity a = Robolectric.setupActivity(BKJYTActivity.class);
		// settle() lets the first load finish, so an empty adapter means the default age matched
		// nothing, not that loading is still in progress.
		TestSession.settle();
		assertEquals(Arrays.asList(), ids(a.adapter));
		assertEquals("0-3岁", a.ageText.getText().toString());
		a.findViewById(R.id.abyej_ll_right_item).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_age)).performItemClick(null, 4, 4);
		assertEquals("全部", a.ageText.getText().toString());
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L21", "L22")));
		// Removes the entry at index 21 of the seeded libraries. The expected result shows that it
		// is L22 that leaves the list.
		server.data.getJSONArray("libraries").remove(21);
		pullDown(a.pullRefreshList);
		// subList(0, 1) of [L21, L22] is [L21], the list expected after the reload.
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L21", "L22").subList(0, 1)));
	}
}

/*
 * Tests BKActivity's tab switching and its age filter. Switching tabs shows one fragment and hides
 * the others, and the age button is visible only on some tabs. Choosing an age in the dialog sets
 * the label, closes the dialog and reloads the library list. The list helper reaches the
 * fragment's ListView through android.R.id.list, so the rows come from the adapter that list is
 * using.
 */
package com.lornero.xmf.xmft100.bk.view;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.bk.fragment.FragmentBB;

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
public class BKActivityTest {
	private SchoolServer server;

	@Before
	public void login() throws Exception {
		server = TestSession.login();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private static ListView list(FragmentBB f) {
		return (ListView) f.getView().findViewById(android.R.id.list);
	}

	@Test
	public void tabsSwitchAndAgeDialogReloadsVisibleTab() throws Exception {
		BKActivity a = Robolectric.setupActivity(BKActivity.class);
		// The first tab's list fills asynchronously, so the test polls until the fragment has a
		// view and at least six rows, then compares only those first six.
		waitFor(() -> a.fragmentBbt != null && a.fragmentBbt.getView() != null && ids(list(a.fragmentBbt).getAdapter()).size() >= 6);
		assertEquals(Arrays.asList("L01", "L02", "L03", "L06", "L08", "L09"), ids(list(a.fragmentBbt).getAdapter()).subList(0, 6));

		a.findViewById(R.id.ab_ll_bbk).performClick();
		// Each tab click is expected to show its fragment and hide the previous one; both states
		// are polled.
		waitFor(() -> a.fragmentBbk != null && a.fragmentBbk.isVisible() && a.fragmentBbt.isHidden());
		a.findViewById(R.id.ab_ll_wd).performClick();
		waitFor(() -> a.fragmentWd != null && a.fragmentWd.isVisible() && a.fragmentBbk.isHidden());
		// On the personal tab the age button is GONE, and it is expected back as VISIBLE when the
		// first tab shows again.
		assertEquals(View.GONE, a.findViewById(R.id.ab_ll_right_item).getVisibility());
		a.findViewById(R.id.ab_ll_bbt).performClick();
		waitFor(() -> a.fragmentBbt.isVisible() && a.fragmentWd.isHidden());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ab_ll_right_item).getVisibility());

		a.findViewById(R.id.ab_ll_right_item).performClick();
		assertTrue(a.ageDialog.isShowing());
		ListView ages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_age);
		// Clicks the row at position 3 with id 3. A null view is enough here, since the assertions
		// use only the label, the dialog state and the reloaded rows.
		ages.performItemClick(null, 3, 3);
		assertEquals("5-6岁", ((TextView) a.findViewById(R.id.ab_tc_age)).getText().toString());
		// The choice closes the dialog right away, before the reload finishes.
		assertFalse(a.ageDialog.isShowing());
		// The reloaded list is expected to contain exactly the items for the chosen age, in this
		// order.
		waitFor(() -> ids(list(a.fragmentBbt).getAdapter()).equals(Arrays.asList("L05", "L06", "L10", "L12")));
	}
}

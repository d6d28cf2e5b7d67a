/*
 * Opens ShowCate3ListActivity for cate3Id "111" and checks that the listed library ids follow the
 * server's data. At first every item of that category is listed; after an age is picked in the
 * dialog, only items for that age remain. When the server then moves L03 to another category, a
 * pull-down refresh drops it from the list. Every step waits on the adapter because the list loads
 * in the background.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.LibraryScreens.pullDown;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
public class ShowCate3ListActivityTest {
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
	public void listsTheCate3ForTheChosenAge() throws Exception {
		Intent intent = new Intent().putExtra("cate3Id", "111").putExtra("cate3Name", "动物儿歌");
		ShowCate3ListActivity a = Robolectric.buildActivity(ShowCate3ListActivity.class, intent).setup().get();
		assertEquals("动物儿歌", ((TextView) a.findViewById(R.id.acl_tv_title)).getText().toString());
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L01", "L02", "L03", "L11")));
		a.findViewById(R.id.abyej_ll_right_item).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_age)).performItemClick(null, 0, 0);
		assertEquals("0-3岁", a.ageText.getText().toString());
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L01", "L02", "L03")));
		// The server's record is changed directly, with no client call, so only a new request can
		// reveal the change; pullDown makes that request.
		server.find("libraries", "libId", "L03").put("cate3Id", "112");
		pullDown(a.listView);
		waitFor(() -> ids(a.adapter).equals(Arrays.asList("L01", "L02")));
	}
}

/*
 * Checks the home screen's assignment list, pull refresh, row opening, the new-assignment link,
 * and the settings and back buttons against a SchoolServer stub. start() logs in, points the
 * screens at the server, makes the first class current, sets language 1 and waits until the
 * adapter holds rows; stop() shuts the server down. Rows are built straight from the adapter. Each
 * row carries its AssignmentInfo as a tag under R.id.vila_tv_name, which ids() reads to get the
 * displayed order.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.ui.settings.SettingsPrefActivity;
import com.lornero.xmf.xmft100.ui.webview.WebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private SchoolServer server;
	private HomeActivity home;

	/** Logged in, class 301 current, the home list loaded. */
	@Before
	public void start() throws Exception {
		server = TestSession.login();
		Screens.pointAt(server);
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		// Under language 1 the new-assignment URL ends in lang=zh and the row texts checked below
		// are in Chinese.
		MyApplication.setLanguage(1);
		home = Robolectric.setupActivity(HomeActivity.class);
		TestSession.waitFor(() -> home.assignmentAdapter.getCount() > 0);
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private View row(int i) {
		// Builds a fresh row with no recycled view, so it works whether or not the list has laid
		// that row out.
		return home.assignmentAdapter.getView(i, null, home.assignmentList.getRefreshableView());
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < home.assignmentAdapter.getCount(); i++) ids.add(((AssignmentInfo) row(i).getTag(R.id.vila_tv_name)).getAssignmentId());
		return ids;
	}

	@Test
	public void listsTheClassAssignmentsNewestFirst() throws Exception {
		// 7002 before 7001 is the newest-first order. Row 0 is checked for vila_ib_guangbo_icon
		// and its read count, and row 1 for vila_ib_zuoye_icon and its handed-in and marked
		// counts.
		assertEquals(Arrays.asList("7002", "7001"), ids());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.vila_ib_guangbo_icon).getVisibility());
		assertEquals("已读(0)", ((TextView) row(0).findViewById(R.id.vila_tv_asm_zt)).getText().toString());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.vila_ib_zuoye_icon).getVisibility());
		assertEquals("已交(2) 已批改(0)", ((TextView) row(1).findViewById(R.id.vila_tv_asm_zt)).getText().toString());
	}

	@Test
	public void pullDownReloads() throws Exception {
		// Copies the second stored assignment under id 7099 with a larger assignTime, so after the
		// reload it sorts first and the count goes from 2 to 3.
		server.data.getJSONArray("assignments").put(new JSONObject(server.data.getJSONArray("assignments").getJSONObject(1).toString())
				.put("assignmentId", "7099").put("assignTime", "1725753600"));
		// what the list calls on a pull released past its header (the header measures 0 here, so a drag can't get there)
		new HomeRefreshListener(home).onPullDownToRefresh(home.assignmentList);
		TestSession.waitFor(() -> home.assignmentAdapter.getCount() == 3);
		assertEquals(Arrays.asList("7099", "7002", "7001"), ids());
	}

	@Test
	public void rowOpensItsDownloadedAssignment() throws Exception {
		// Storing the row's assignment in the local database lets the tap open the choose screen
		// with downLoadMode 0 instead of downloading.
		MyApplication.getDbHelper().insertTextbook((AssignmentInfo) row(1).getTag(R.id.vila_tv_name));
		ListView list = home.assignmentList.getRefreshableView();
		// The position passed to the list includes its header views, so adapter index 1 is shifted
		// by the header count.
		list.performItemClick(row(1), 1 + list.getHeaderViewsCount(), 0);
		Intent choose = shadowOf(home).getNextStartedActivity();
		assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("7001", choose.getStringExtra("assignmentId"));
		assertEquals("301", choose.getStringExtra("classId"));
		assertEquals(0, choose.getIntExtra("downLoadMode", -1));
	}

	@Test
	public void newAssignmentOpensItsPageWithTheToken() throws Exception {
		home.findViewById(R.id.ah_ll_new_asm).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		// The URL carries the session token and lang=zh; fetching it from the stub checks that the
		// page served belongs to the logged-in teacher.
		assertEquals(server.url() + "/n_cloudmate/yjteacreateasmaction?tokenId=" + AppSession.getInstance().getTokenId() + "&lang=zh", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("布置作业 - 王丽"));
		}
		// With no active network, the same click shows the offline toast and starts no page.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.ah_ll_new_asm).performClick();
		assertEquals(home.getString(R.string.offline_can_not_send), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsAndBack() throws Exception {
		home.findViewById(R.id.ah_btn_setting).performClick();
		assertEquals(SettingsPrefActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ah_ll_back).performClick();
		// The back control finishes the home screen rather than starting another one.
		assertTrue(home.isFinishing());
	}
}

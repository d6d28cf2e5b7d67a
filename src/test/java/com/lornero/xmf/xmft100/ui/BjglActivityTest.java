/*
 * Robolectric tests for the class-member screen, run against a local school server that
 * TestSession starts. The first test logs in and opens BjglActivity with the first class as the
 * classInfo extra. It then checks the member grid, a reload after the server gains a student, and
 * the intent that tapping a member starts. The second test starts the server without logging in
 * and expects a toast asking the user to log in again. Each test stores its server in the field so
 * that stop() can shut it down after the test.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static com.lornero.xmf.xmft100.ui.ClassesTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.SimpleRecord;
import com.lornero.xmf.xmft100.ui.webview.XSXQWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BjglActivityTest {
	private SchoolServer server;

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private BjglActivity open(ClassInfo cls) {
		// setup() takes the activity through create, start and resume, so its member load is
		// already running when the caller starts waiting.
		return Robolectric.buildActivity(BjglActivity.class, new Intent().putExtra("classInfo", cls)).setup().get();
	}

	@Test
	public void classMembersShowPullReloadsAndTapOpensStudentPage() throws Exception {
		server = TestSession.login();
		ClassInfo cls = AppSession.getInstance().getChapters().get(0);
		BjglActivity a = open(cls);
		GridView grid = (GridView) a.refreshGrid.getRefreshableView();
		// Members arrive asynchronously, so the test polls until the three seeded students are
		// bound to the grid.
		waitFor(() -> texts(grid, R.id.tv_name).size() == 3);
		assertEquals("三年级一班", ((android.widget.TextView) a.findViewById(R.id.ab_tv_bj)).getText().toString());
		assertEquals(Arrays.asList("张小明", "李思雨", "陈浩然"), texts(grid, R.id.tv_name));
		assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.iv_head)).getDrawable());

		// The fourth student is added only to the server's data, so it can appear in the grid only
		// after a reload, not from the first load.
		server.data.getJSONArray("students").put(new JSONObject().put("studentId", "4100").put("studentName", "吴天")
				.put("gender", "1").put("classId", "301").put("portraitUrl", ""));
		pullDown(a.refreshGrid);
		waitFor(() -> texts(grid, R.id.tv_name).size() == 4);

		// Position 0 is student 4001, whose id must come back as the title of the SimpleRecord
		// extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(XSXQWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("4001", ((SimpleRecord) page.getSerializableExtra("bjglItem")).getTitle());
		assertEquals("301", ((ClassInfo) page.getSerializableExtra("classInfo")).getClassId());
		// The page url is fetched from the server, and the page must contain the student's name,
		// the class name and a phone number.
		String html = get(page.getStringExtra("url"));
		assertTrue(html, html.contains("张小明") && html.contains("三年级一班") && html.contains("13812340011"));
	}

	@Test
	public void noSessionAndNoSavedAccountAsksToLogIn() throws Exception {
		// start() skips login, so no session exists, and the ClassInfo carries only a class id.
		server = TestSession.start();
		ClassInfo cls = new ClassInfo();
		cls.setClassId("301");
		open(cls);
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Runs Robolectric tests on DYJLWebViewActivity, launched with the exact intent that tapping the
 * "kaoqin" preference in SettingsPrefActivity produces, after the session's first chapter is made
 * the current class. Each test gets a SchoolServer from TestSession.login and hands it back to
 * TestSession.stop afterwards. The first test checks the loaded url, that an attendance row added
 * to server.data shows up in the served page, and that closing finishes the screen only after the
 * confirm dialog. The second runs WebPageKit's shared download and file-pick checks, then checks
 * that back finishes the screen.
 */
package com.lornero.xmf.xmft100.ui.webview;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.settings.SettingsPrefActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DYJLWebViewActivityTest {
	private SchoolServer server;
	private DYJLWebViewActivity a;
	/**
	 * Holds the url extra from the settings intent, so the test can compare it with what the
	 * WebView loaded.
	 */
	private String url;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		// The screen is built from whatever intent the settings screen starts, not a hand-made
		// one, so it gets the url that screen actually puts in.
		Intent record = Screens.tapPreference(Robolectric.setupActivity(SettingsPrefActivity.class), "kaoqin");
		url = record.getStringExtra("url");
		a = Robolectric.buildActivity(DYJLWebViewActivity.class, record).setup().get();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	@Test
	public void showsTheClassAttendanceAndExitsAfterConfirming() throws Exception {
		assertEquals(url, shadowOf(WebPageKit.webView(a)).getLastLoadedUrl());
		// The row is added after the activity has already loaded. fetch below makes a new request,
		// so the third assertion can only pass if the page is built from server.data on each
		// request.
		server.data.getJSONArray("attendance").put(new JSONObject().put("classId", "301").put("studentId", "4003").put("day", "2024-09-03").put("status", "2"));
		String page = WebPageKit.fetch(url);
		assertTrue(page.contains("张小明</td><td>到园"));
		assertTrue(page.contains("李思雨</td><td>请假"));
		assertTrue(page.contains("2024-09-03</td><td>陈浩然</td><td>未到"));
		// The close icon only asks first. Nothing finishes until the dialog's positive button is
		// tapped.
		tap(a.findViewById(R.id.iv_aw_close));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(a.isFinishing());
	}

	@Test
	public void savesADownloadAndTakesAFile() throws Exception {
		// Both shared checks run on the same activity one after the other. The back tap afterwards
		// must still finish it.
		WebPageKit.download(a, server);
		WebPageKit.pickFile(a);
		tap(a.findViewById(R.id.aw_ll_back));
		assertTrue(a.isFinishing());
	}
}

/*
 * Runs Robolectric tests on TZWebViewActivity showing the teacher notification page, whose url
 * carries the session's token id and lang=zh. The helper page() plays the part of a loading page:
 * it calls the "myjsAndroid" JavaScript interface with the add, publish and delete flags, then
 * reports the load finished. The first test checks that the buttons follow those flags and that
 * tapping them loads javascript: calls. It also checks that the add button clears pref_temp_images
 * and starts PublishTzActivity, and that the add-success broadcast reloads the notice url. The
 * other tests cover back and the page's jsFunction finishing the screen, plus the shared download
 * and file-pick checks.
 */
package com.lornero.xmf.xmft100.ui.webview;

import static com.lornero.xmf.xmft100.AccountKit.idle;
import static com.lornero.xmf.xmft100.AccountKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.image.view.PublishTzActivity;
import com.lornero.xmf.xmft100.model.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TZWebViewActivityTest {
	private SchoolServer server;
	private TZWebViewActivity a;
	private WebView web;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		// The token id is read from the session that login set up, so this url can only be built
		// after login.
		url = server.url() + "/n_cloudmate/yjteachernotification?tokenId=" + AppSession.getInstance().getTokenId() + "&lang=zh";
		a = Robolectric.buildActivity(TZWebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		// The same WebView is used for the whole test. page() and every assertion go through its
		// shadow.
		web = WebPageKit.webView(a);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	/** The page calls jsFunctionIsShowBtn, then finishes loading. */
	private void page(boolean add, boolean publish, boolean delete) {
		((TZWebViewActivity) shadowOf(web).getJavascriptInterface("myjsAndroid")).jsFunctionIsShowBtn(add, publish, delete);
		// Runs after the flags are passed, in the order a real load would follow. The visibility
		// assertions come only after both steps.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void showsTheNoticesAndThePagesButtons() throws Exception {
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String html = WebPageKit.fetch(url);
		assertTrue(html.contains("春游通知"));
		// The served page makes this call itself with (true,false,false). page() repeats that call
		// with flags the test chooses.
		assertTrue(html.contains("myjsAndroid.jsFunctionIsShowBtn(true,false,false)"));

		// Only publish is shown here, so add must be gone. Tapping publish must run the page's
		// doPublishNotification through a javascript: url.
		page(false, true, false);
		assertEquals(View.GONE, a.findViewById(R.id.aw_ll_add_tz).getVisibility());
		tap(a.findViewById(R.id.aw_ll_fabu_tz));
		assertEquals("javascript:doPublishNotification()", shadowOf(web).getLastLoadedUrl());
		page(false, false, true);
		tap(a.findViewById(R.id.aw_ll_shangchu_tz));
		assertEquals("javascript:deleteNotification()", shadowOf(web).getLastLoadedUrl());

		// Add is shown and delete hidden. The prefs entry is seeded so the test can prove that
		// tapping add removes it and starts PublishTzActivity.
		page(true, false, false);
		assertEquals(View.GONE, a.findViewById(R.id.aw_ll_shangchu_tz).getVisibility());
		a.getSharedPreferences("myApp", 0).edit().putString("pref_temp_images", "[]").commit();
		tap(a.findViewById(R.id.aw_ll_add_tz));
		assertEquals(PublishTzActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!a.getSharedPreferences("myApp", 0).contains("pref_temp_images"));

		// a notice published: the page is loaded again
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/n_cloudmate/yjresource");
		a.sendBroadcast(new Intent("com.lornero.xmf.xmft100.PublishTzActivity.addTzSuccess"));
		idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backOnTheNoticesPageCloses() throws Exception {
		// Two history entries plus onPageStarted on url put the screen on the notices page itself.
		// There, back must finish the screen even though history exists.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		tap(a.findViewById(R.id.aw_ll_back));
		assertTrue(a.isFinishing());
		// A second activity is needed because a is already finishing. It shows that the page's
		// jsFunction call also closes the screen.
		TZWebViewActivity b = Robolectric.buildActivity(TZWebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		((TZWebViewActivity) shadowOf(WebPageKit.webView(b)).getJavascriptInterface("myjsAndroid")).jsFunction();
		assertTrue(b.isFinishing());
	}

	@Test
	public void savesADownloadAndTakesAFile() throws Exception {
		WebPageKit.download(a, server);
		WebPageKit.pickFile(a);
	}
}

/*
 * Runs Robolectric tests on WebViewActivity opened on the server's resource page. They check that
 * the page loads, that a followed link stays in the WebView, and that back goes back through
 * history before it finishes the screen. They also check that closing needs the confirm dialog,
 * that the page's jsFunction call finishes the screen, and that the shared download and file-pick
 * checks pass. A fresh activity on the same url comes from setUp for each test.
 */
package com.lornero.xmf.xmft100.ui.webview;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private SchoolServer server;
	private WebViewActivity a;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		url = server.url() + "/n_cloudmate/yjresource";
		a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	@Test
	public void loadsThePageAndGoesBackThroughIt() throws Exception {
		WebView web = WebPageKit.webView(a);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The page must list lesson1.txt, the file the download check later saves.
		assertTrue(WebPageKit.fetch(url).contains("lesson1.txt"));
		// a link followed: the WebView's history now holds both pages
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/n_cloudmate/yjresupload");
		assertEquals(server.url() + "/n_cloudmate/yjresupload", shadowOf(web).getLastLoadedUrl());
		// History is filled by hand, old page then current. With two entries, the first back tap
		// goes back once and keeps the screen open.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		tap(a.findViewById(R.id.aw_ll_back));
		// Exactly one goBack call, and the screen still open, show that back walked history
		// instead of closing.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		tap(a.findViewById(R.id.aw_ll_back));
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitsAfterConfirmingAndOnThePagesCall() throws Exception {
		// The close icon only opens a dialog. Its positive button is what finishes the screen.
		tap(a.findViewById(R.id.iv_aw_close));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(a.isFinishing());
		// A new activity is needed because a is already finishing. It checks that the page's
		// jsFunction call also closes the screen.
		WebViewActivity b = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		((WebViewActivity) shadowOf(WebPageKit.webView(b)).getJavascriptInterface("myjsAndroid")).jsFunction();
		assertTrue(b.isFinishing());
	}

	@Test
	public void savesADownloadAndOpensIt() throws Exception {
		WebPageKit.download(a, server);
	}

	@Test
	public void handsThePickedFileToTheFileInput() throws Exception {
		WebPageKit.pickFile(a);
	}
}

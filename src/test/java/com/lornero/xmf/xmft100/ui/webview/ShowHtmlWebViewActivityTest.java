package com.lornero.xmf.xmft100.ui.webview;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ShowHtmlWebViewActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	private ShowHtmlWebViewActivity open(String url, boolean local) {
		// setup() drives the activity through its start-up lifecycle before it is returned.
		// isLocal tells the screen whether url is a file path or a web address.
		return Robolectric.buildActivity(ShowHtmlWebViewActivity.class, new Intent().putExtra("url", url).putExtra("isLocal", local)).setup().get();
	}

	@Test
	public void showsALocalPageAndCloses() throws Exception {
		// A new temp directory on each run means the page file never collides with one left from
		// an earlier run.
		File page = new File(Files.createTempDirectory("lib").toFile(), "501.html");
		Files.write(page.toPath(), "<p>课文</p>".getBytes("UTF-8"));
		ShowHtmlWebViewActivity a = open(page.getPath(), true);
		assertEquals("file://" + page.getPath(), shadowOf(WebPageKit.webView(a)).getLastLoadedUrl());
		tap(a.findViewById(R.id.aw_ll_close));
		assertTrue(a.isFinishing());
	}

	@Test
	public void savesADownloadAndTakesAFileFromTheServersPage() throws Exception {
		String url = server.url() + "/n_cloudmate/yjresource";
		ShowHtmlWebViewActivity a = open(url, false);
		// With isLocal false the address is loaded exactly as given.
		assertEquals(url, shadowOf(WebPageKit.webView(a)).getLastLoadedUrl());
		WebPageKit.download(a, server);
		WebPageKit.pickFile(a);
	}
}

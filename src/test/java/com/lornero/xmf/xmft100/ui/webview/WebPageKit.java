/*
 * Provides the helpers the web-screen tests share, all working on the WebView with id
 * wv_aw_webview. fetch reads a page over HTTP the way the WebView would get it and fails unless
 * the status is 200. download reads the resource page and takes its first href. It hands that link
 * with the server's headers to the screen's download listener, then waits for the saved file and
 * the VIEW intent that opens it. pickFile passes an empty file through the screen's file chooser
 * and checks that the page's callback receives its Uri. download must set up external storage
 * before it calls the listener.
 */
package com.lornero.xmf.xmft100.ui.webview;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import schoolserver.SchoolServer;

/** The parts the four web screens share: a page as the WebView gets it, a download link, a file input. */
final class WebPageKit {

	/**
	 * Every screen under test has to use this view id, or the cast result is null and the callers
	 * fail.
	 */
	static WebView webView(Activity a) {
		return (WebView) a.findViewById(R.id.wv_aw_webview);
	}

	/** The page at url as the stand-in serves it to the WebView. */
	static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The resource page's link, handed to the screen's download listener as the WebView does: saved under fileDir and opened. */
	static void download(Activity a, SchoolServer server) throws Exception {
		// Storage is reported as mounted and its StatFs figures are registered before the listener
		// runs. Any mounted-state or free-space check the screen makes therefore passes under
		// Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		String page = fetch(server.url() + "/n_cloudmate/yjresource");
		// Takes the first href on the page; adding 6 skips the six characters of href=" to reach
		// the value. For example, href="/f/lesson1.txt" gives /f/lesson1.txt, which is then
		// appended to server.url().
		int i = page.indexOf("href=\"") + 6;
		String link = server.url() + page.substring(i, page.indexOf('"', i));
		HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
		// The headers come from the server, just as the WebView would pass them to
		// onDownloadStart.
		String disposition = c.getHeaderField("Content-Disposition");
		File saved = new File(StoragePaths.fileDir + "/501/lesson1.txt");
		// Deleted first, so the wait below cannot pass on a file left by an earlier test.
		saved.delete();
		// The user agent is passed as an empty string. The mimetype and length are the server's
		// own.
		shadowOf(webView(a)).getDownloadListener().onDownloadStart(link, "", disposition, c.getContentType(), c.getContentLength());
		waitFor(saved::exists);
		Intent open = null;
		// The VIEW intent may only start after the file appears, so this polls for up to 10
		// seconds with waitFor(() -> true) between tries. If no intent comes, open stays null and
		// the next line throws.
		for (long end = System.currentTimeMillis() + 10000; open == null && System.currentTimeMillis() < end; waitFor(() -> true)) open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(saved), open.getData());
		assertEquals("text/plain", open.getType());
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("Lesson notes"));
	}

	/** A file input: the screen asks for any file and hands the picked one back to the page. */
	static void pickFile(Activity a) throws Exception {
		// An empty file is enough, because only its Uri travels back to the page.
		File f = new File(a.getCacheDir(), "homework.pdf");
		new FileOutputStream(f).close();
		// A one-slot array lets the lambda record the Uri[] handed to the callback.
		Uri[][] got = new Uri[1][];
		// FileChooserParams is null here, and the screen is still expected to build a chooser for
		// any type.
		shadowOf(webView(a)).getWebChromeClient().onShowFileChooser(webView(a), v -> got[0] = v, null);
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The result arrives through the activity as a picked file. The page's callback must then
		// get exactly that one Uri.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertArrayEquals(new Uri[] {Uri.fromFile(f)}, got[0]);
	}
}

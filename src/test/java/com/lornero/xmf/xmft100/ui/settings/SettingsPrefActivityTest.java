/*
 * Logs in, points the screens at the server, chooses class 301 and opens SettingsPrefActivity.
 * Preferences are tapped by key through Screens.tapPreference, which returns the intent that was
 * started. The tests cover logout, the entries that open other screens, and the attendance page
 * URL built from the server, token, class and user. They also cover the update check: a higher
 * versionCode on the server leads to a prompt and a download with progress. That download must
 * produce an APK byte-identical to the server's, while an unchanged version only shows a toast.
 */
package com.lornero.xmf.xmft100.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.ChangePwdActivity;
import com.lornero.xmf.xmft100.ui.LoginActivity;
import com.lornero.xmf.xmft100.ui.ManageJSkActivity;
import com.lornero.xmf.xmft100.ui.webview.DYJLWebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefActivityTest {
	private SchoolServer server;
	private SettingsPrefActivity settings;

	@Before
	public void start() throws Exception {
		server = TestSession.login();
		Screens.pointAt(server);
		// The attendance URL carries classId, so a current class must be set before the activity
		// is created.
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		settings = Robolectric.setupActivity(SettingsPrefActivity.class);
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	/**
	 * Returns the started intent so each test can check the target class and extras.
	 */
	private Intent tap(String key) throws InterruptedException {
		return Screens.tapPreference(settings, key);
	}

	@Test
	public void logoutClearsThePasswordAndGoesToLogin() throws Exception {
		// A saved password gives logout something to clear; afterwards the key holds an empty
		// string, since getString with a null default returns "".
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("defaultPassword", "123456").commit();
		assertEquals(LoginActivity.class.getName(), tap("logout").getComponent().getClassName());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(settings).getString("defaultPassword", null));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		assertEquals(ChangePwdActivity.class.getName(), tap("change_pwd").getComponent().getClassName());
		assertEquals(ManageJSkActivity.class.getName(), tap("jiesongka").getComponent().getClassName());
		Intent record = tap("kaoqin");
		assertEquals(DYJLWebViewActivity.class.getName(), record.getComponent().getClassName());
		// The URL joins the server base, the page path and query, the session token, class 301 and
		// user 2001.
		assertEquals(server.url() + "/n_cloudmate/yjparentmobilepage?viewattendclsrecord=&tokenId=" + AppSession.getInstance().getTokenId()
				+ "&classId=301&userId=2001", record.getStringExtra("url"));
		assertEquals(ClearDataActivity.class.getName(), tap("clear_data").getComponent().getClassName());
	}

	@Test
	public void newerVersionIsDownloaded() throws Exception {
		// Raising versionCode on the server makes the check offer an update; the other update test
		// leaves it as seeded and gets the latest-version toast.
		server.data.getJSONObject("update").put("versionCode", 2);
		tap("checkupdate");
		// The check runs in the background, so the test polls until the latest dialog is the
		// prompt with its positive button.
		TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.vdm_btn_positive) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("修复已知问题", ((TextView) prompt.findViewById(R.id.vdm_tv_message)).getText().toString());
		prompt.findViewById(R.id.vdm_btn_positive).performClick();
		// After confirming, the latest dialog is the progress dialog; its bar is captured now so
		// its progress can still be read after the dialog closes.
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.vdp_pb_progress);
		// The progress dialog closes when the download ends.
		TestSession.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(bar.getProgress() > 0);
		try (InputStream apk = new URL(server.url() + "/android-update/xmft100/XmfT100.apk").openStream()) {
			// The file at StoragePaths.apkPath must match the server's APK byte for byte.
			assertArrayEquals(apk.readAllBytes(), Files.readAllBytes(Paths.get(StoragePaths.apkPath)));
		}
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		tap("checkupdate");
		// With the seeded version, the check only shows the latest_version toast.
		TestSession.waitFor(() -> settings.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
	}
}

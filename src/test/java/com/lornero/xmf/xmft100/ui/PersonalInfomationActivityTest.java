/*
 * Tests the personal information screen as the settings entry opens it. It checks the name and
 * phone display, the phone row opening the change or bind screen, and a portrait pick that goes
 * through the chooser and the crop screen and uploads. It also checks that nothing is uploaded
 * when the login fails. Each test sets server itself, because one case needs only a started
 * server, and tearDown stops it. Results between screens are handed over by hand with
 * receiveResult, using 257 as the crop screen's code.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.AccountKit.toast;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.settings.SettingsPrefActivity;

import io.rong.imkit.RongIM;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfomationActivityTest {
	private SchoolServer server;

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	/** Personal information as the settings screen's entry opens it. */
	private PersonalInfomationActivity open() throws Exception {
		Intent entry = Screens.tapPreference(Robolectric.setupActivity(SettingsPrefActivity.class), "personal_info");
		assertEquals(PersonalInfomationActivity.class.getName(), entry.getComponent().getClassName());
		PersonalInfomationActivity a = Robolectric.buildActivity(PersonalInfomationActivity.class, entry).setup().get();
		// The phone text fills only once the load returns, so a non-empty text means the screen is
		// ready.
		waitFor(() -> a.phoneText.getText().length() > 0);
		return a;
	}

	@Test
	public void showsNameAndPhoneAndOpensThePhoneScreens() throws Exception {
		server = TestSession.login();
		PersonalInfomationActivity a = open();
		assertEquals("王丽", a.nameText.getText().toString());
		assertEquals("13800138000", a.phoneText.getText().toString());
		tap(a.findViewById(R.id.api_rl_phone_num));
		Intent step1 = shadowOf(a).getNextStartedActivity();
		assertEquals(ChangeCellPhoneStep1Activity.class.getName(), step1.getComponent().getClassName());
		assertEquals("13800138000", step1.getStringExtra("cellPhone"));

		// Blanking the stored phone for 2001 makes the next opening show unbind and send the tap
		// to the bind screen.
		server.data.getJSONObject("cellPhones").put("2001", "");
		PersonalInfomationActivity b = open();
		assertEquals(b.getString(R.string.unbind), b.phoneText.getText().toString());
		tap(b.findViewById(R.id.api_rl_phone_num));
		assertEquals(BindCellPhoneActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesThePortrait() throws Exception {
		server = TestSession.login();
		PersonalInfomationActivity a = open();
		File picked = new File(a.getCacheDir(), "me.png");
		// An image file from the stub's portrait folder is copied in so the crop screen has a real
		// picture to work on.
		Files.copy(new File("stubs/server/files/portrait/4001.png").toPath(), picked.toPath());

		tap(a.findViewById(R.id.api_iv_head));
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(picked.getPath(), crop.getStringExtra("restorePath"));

		// the crop screen's OK hands back the cropped file
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		tap(cropper.findViewById(R.id.confirm_camera));
		assertEquals(257, shadowOf(cropper).getResultCode());
		Intent cropped = shadowOf(cropper).getResultIntent();
		// The crop screen's own result, code 257 and its intent, is fed back to start the upload.
		shadowOf(a).receiveResult(crop, 257, cropped);
		toast(a.getString(R.string.upload_succeed));

		String portrait = AppSession.getInstance().getPortraitUrl();
		// The portrait URL gets the /files/portrait/2001- prefix plus a suffix. The server's bytes
		// at that path must equal the cropped file, and the local login row and the chat user
		// cache must both pick up the new URL.
		assertTrue(portrait.startsWith(server.url() + "/files/portrait/2001-"));
		assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("restorePath")).toPath()),
				server.files.get(portrait.substring(server.url().length())));
		assertEquals(portrait, MyApplication.getDbHelper().queryLoginInfoByAccount("2001").getPortraitUrl());
		assertEquals("2001", RongIM.getInstance().userInfoCache.get("2001").getUserId());
	}

	@Test
	public void uploadsNothingWhenTheLoginFails() throws Exception {
		server = TestSession.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("defaultAccount", "teacher1").putString("defaultPassword", "wrong").commit();
		PersonalInfomationActivity a = Robolectric.setupActivity(PersonalInfomationActivity.class);
		toast(a.getString(R.string.get_data_failed));
		File picked = new File(a.getCacheDir(), "me.png");
		Files.write(picked.toPath(), new byte[] {1, 2, 3});
		tap(a.findViewById(R.id.api_iv_head));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop result is faked with the raw picked file, so no crop screen runs in this test.
		shadowOf(a).receiveResult(crop, 257, new Intent().putExtra("restorePath", picked.getPath()));
		toast(a.getString(R.string.upload_failed));
		// The pause and the final poll let any late work finish before the toast count and the
		// server's empty file map are checked.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(server.files.isEmpty());
	}
}

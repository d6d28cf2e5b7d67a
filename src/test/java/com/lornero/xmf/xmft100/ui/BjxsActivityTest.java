/*
 * Robolectric tests of the student edit screen, each run against a local school server that
 * TestSession logs in to and stops afterwards. Setup opens the web student page for student 4001
 * with a class-grid item and the first class loaded at login, clicks its edit button, and builds
 * the edit screen from the intent that click started. The tests then edit fields, press save,
 * reset or delete, and check the toasts, dialogs and server records that result.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.SimpleRecord;
import com.lornero.xmf.xmft100.ui.webview.XSXQWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BjxsActivityTest {
	private SchoolServer server;
	private XSXQWebViewActivity page;
	private ActivityController<BjxsActivity> screen;
	private BjxsActivity a;

	/** The student page of 张小明 (4001) as the class grid opens it, and its edit button. */
	@Before
	public void open() throws Exception {
		// Logging in fills AppSession with the classes read from the server, which the page intent
		// below takes its first entry from.
		server = TestSession.login();
		SimpleRecord item = new SimpleRecord();
		item.setTitle("4001");
		item.setContent("张小明");
		page = Robolectric.buildActivity(XSXQWebViewActivity.class, new Intent().putExtra("url", server.url() + "/n_cloudmate/yjparentmobilepage?viewuserrelatedinfo&classId=301&userId=4001&lang=en")
				.putExtra("bjglItem", item).putExtra("classInfo", AppSession.getInstance().getChapters().get(0))).setup().get();
		page.findViewById(R.id.aw_ll_bianji).performClick();
		// getNextStartedActivity removes the intent the edit click queued, so the edit screen gets
		// the same extras the page passed on.
		screen = Robolectric.buildActivity(BjxsActivity.class, shadowOf(page).getNextStartedActivity()).setup();
		a = screen.get();
		// The fields fill asynchronously; waiting for the name keeps every later read in the tests
		// from seeing an empty form.
		waitFor(() -> "张小明".equals(text(R.id.ab_et_userName)));
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private String text(int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private void type(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Queried afresh on each call, so reads after a save see the server's current row.
	 */
	private JSONObject profile() throws Exception {
		return server.find("profiles", "studentId", "4001");
	}

	@Test
	public void loadsAndSavesChangedFields() throws Exception {
		assertEquals("13812340001", text(R.id.ab_et_mainPhone));
		assertEquals("2015-03-12", text(R.id.ab_et_birthDay));
		assertEquals("对花生过敏", text(R.id.ab_et_other));
		type(R.id.ab_et_userName, "张晓明");
		type(R.id.ab_et_motherPhone, "13912345678");
		type(R.id.ab_et_mFatherPhone, ""); // an optional number removed
		// A full pause-to-resume cycle must not reload the form and overwrite the typed values.
		screen.pause().stop().restart().start().resume(); // another app in between: the edits stay
		// Lets pending work from the lifecycle cycle finish before save is pressed.
		TestSession.settle();
		a.findViewById(R.id.ab_ll_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals("张晓明", server.find("students", "studentId", "4001").getString("studentName"));
		assertEquals("13912345678", profile().getString("motherPhone"));
		// The father phone was never edited, so it keeps its seeded value after the save.
		assertEquals("13812340011", profile().getString("fatherPhone"));
		assertEquals("", profile().getString("mFatherPhone"));
		// Reloading the student page's url shows the new name, so the save reached the data the
		// page is built from.
		assertTrue(ClassesTests.get(page.getIntent().getStringExtra("url")).contains("张晓明"));
	}

	@Test
	public void refusesBadPhoneAndUnchangedSave() throws Exception {
		// Seven digits fail the phone check, and the server value stays as seeded.
		type(R.id.ab_et_fatherPhone, "1381234");
		a.findViewById(R.id.ab_ll_save).performClick();
		waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13812340011", profile().getString("fatherPhone"));
		// Restoring the loaded value makes the form equal to what was read, so save reports no
		// change instead of sending.
		type(R.id.ab_et_fatherPhone, "13812340011");
		a.findViewById(R.id.ab_ll_save).performClick();
		waitFor(() -> "没有修改".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetsPasswordThenRemovesFromClass() throws Exception {
		a.findViewById(R.id.ab_btn_reset_password).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("重置成功"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// The reset must store a password other than this value, and the dialog must show the
		// stored one.
		assertFalse("400100".equals(profile().getString("password")));
		assertEquals("重置成功，新密码：" + profile().getString("password"), shadowOf(shown).getMessage().toString());

		a.findViewById(R.id.ab_btn_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// Deleting finishes the student page that opened the editor as well as the editor itself.
		assertTrue(page.isFinishing());
		assertEquals(null, server.find("students", "studentId", "4001"));
	}
}

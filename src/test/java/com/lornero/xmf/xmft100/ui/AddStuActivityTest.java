/*
 * Tests the add-student form in a SchoolServer session. AddStuActivity is opened with the first
 * chapter passed as its classInfo extra. The success test fills the name, picks a birthday with
 * the date dialog, enters phones and saves. It then checks the new students and profiles records
 * on the server and the dialog that shows the initial password, and expects the screen to finish
 * once that dialog is confirmed. The refusal test walks through three invalid inputs, each fixed
 * in turn so the next check is reached.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AddStuActivityTest {
	private SchoolServer server;
	private AddStuActivity a;

	@Before
	public void open() throws Exception {
		server = TestSession.login();
		a = Robolectric.buildActivity(AddStuActivity.class,
				new Intent().putExtra("classInfo", AppSession.getInstance().getChapters().get(0))).setup().get();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void save() throws Exception {
		a.findViewById(R.id.ab_ll_save).performClick();
	}

	@Test
	public void addsStudentAndShowsPassword() throws Exception {
		type(R.id.ab_et_userName, "吴天");
		a.findViewById(R.id.ab_et_birthDay).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is shown as 05 in 2016-05-08.
		picker.updateDate(2016, 4, 8);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("2016-05-08", ((EditText) a.findViewById(R.id.ab_et_birthDay)).getText().toString());
		type(R.id.ab_et_mainPhone, "13900001111");
		type(R.id.ab_et_fatherPhone, "13900002222");
		save();

		// The date picker stays the latest dialog until the success dialog replaces it, so this
		// waits for the save to complete.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
		JSONObject st = server.find("students", "studentName", "吴天");
		// The student lands in class 301, the class passed in the classInfo extra.
		assertEquals("301", st.getString("classId"));
		// Profiles are linked to students by the studentId the server assigned.
		JSONObject p = server.find("profiles", "studentId", st.getString("studentId"));
		assertEquals("2016-05-08", p.getString("birthDay"));
		assertEquals("13900002222", p.getString("fatherPhone"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// The shown message ends with the password the server generated for the profile.
		assertEquals("添加成功，学生的初始密码：" + p.getString("password"),
				org.robolectric.Shadows.shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusesEmptyNameBadPhoneAndLinkedPhone() throws Exception {
		// With only the main phone filled, the empty-name check fires first.
		type(R.id.ab_et_mainPhone, "13900001111");
		save();
		waitFor(() -> "姓名和主要电话不能为空".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.ab_et_userName, "吴天");
		// With a name present, the five-digit mother phone fails the phone-format check.
		type(R.id.ab_et_motherPhone, "12345");
		save();
		waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.ab_et_motherPhone, "");
		// Once the formats pass, this main phone is refused because it is already linked to a
		// student in the class.
		type(R.id.ab_et_mainPhone, "13812340001");
		save();
		waitFor(() -> "该手机号已关联班级中的学生".equals(ShadowToast.getTextOfLatestToast()));
		// The class still has three students, so none of the refused saves added a record.
		assertEquals(3, server.filter("students", "classId", "301").length());
	}
}

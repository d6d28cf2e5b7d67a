/*
 * Opens UserUpdateCardActivity for an existing card, passing its id and role as extras. It covers
 * changing the role through a chooser dialog, changing the card number, unbinding after
 * confirmation, and refusing a non-numeric number. Each change is checked both by its toast and by
 * the card's record on the server.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.AccountKit.toast;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.lornero.xmf.xmft100.AccountKit;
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
public class UserUpdateCardActivityTest {
	private SchoolServer server;
	private UserUpdateCardActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		// Card 100001 starts with role "1", which the screen shows as "爸爸".
		a = Robolectric.buildActivity(UserUpdateCardActivity.class,
				new Intent().putExtra("cardId", "100001").putExtra("role", "1")).setup().get();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	@Test
	public void changesTheRoleFromTheChooserAndTheNumber() throws Exception {
		assertEquals("爸爸", a.roleTextView.getText().toString());
		tap(a.roleTextView);
		assertTrue(a.roleDialog.isShowing());
		ListView roles = (ListView) a.roleDialog.findViewById(R.id.lv_vdrc_role);
		// The chooser offers 7 roles; picking position 2 shows "爷爷" and saves role "3", as checked
		// below.
		assertEquals(7, roles.getAdapter().getCount());
		shadowOf(roles).performItemClick(2);
		// Lets queued main-looper work run, so the dialog has closed and the label is updated
		// before the asserts.
		AccountKit.idle();
		assertFalse(a.roleDialog.isShowing());
		assertEquals("爷爷", a.roleTextView.getText().toString());
		tap(a.findViewById(R.id.btn_ok));
		toast("修改成功");
		waitFor(a::isFinishing);
		assertEquals("3", server.find("cards", "cardId", "100001").getString("role"));

		// the number of the card with role 2
		UserUpdateCardActivity b = Robolectric.buildActivity(UserUpdateCardActivity.class,
				new Intent().putExtra("cardId", "100002").putExtra("role", "2")).setup().get();
		// Changing only the number moves the record: after saving, the server holds card 100009,
		// which keeps role "2".
		b.cardIdEditText.setText("100009");
		tap(b.findViewById(R.id.btn_ok));
		toast("修改成功");
		assertEquals("2", server.find("cards", "cardId", "100009").getString("role"));
	}

	@Test
	public void unbindsAfterConfirming() throws Exception {
		tap(a.findViewById(R.id.btn_unbind));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The unbind request follows only from the positive button of the confirmation dialog.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("解绑成功");
		waitFor(a::isFinishing);
		// find returns null once the record is removed.
		assertNull(server.find("cards", "cardId", "100001"));
	}

	@Test
	public void refusesANonNumericCard() throws Exception {
		a.cardIdEditText.setText("x1");
		tap(a.findViewById(R.id.btn_ok));
		toast("请输入正确的卡号");
		// Role still "1" shows the refused input left the record as it was.
		assertEquals("1", server.find("cards", "cardId", "100001").getString("role"));
	}
}

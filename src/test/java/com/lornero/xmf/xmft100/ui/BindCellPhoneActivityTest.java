/*
 * Tests phone binding in BindCellPhoneActivity in a SchoolServer session for user 2001. ok fills
 * both fields, taps the OK button and waits for the expected string-resource toast. The success
 * test requests a code and checks the countdown, then binds using the code the server recorded in
 * checkCodes. The refusal test steps through each validation in order and confirms the stored
 * number never changes.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.AccountKit.toast;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BindCellPhoneActivityTest {
	private SchoolServer server;
	private BindCellPhoneActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		a = Robolectric.setupActivity(BindCellPhoneActivity.class);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	private void ok(String phone, String code, int toast) throws Exception {
		a.phoneEdit.setText(phone);
		a.codeEdit.setText(code);
		tap(a.findViewById(R.id.abcp_btn_ok));
		toast(a.getString(toast));
	}

	@Test
	public void bindsANewNumberWithItsCode() throws Exception {
		a.phoneEdit.setText("13900139000");
		tap(a.getCodeButton);
		toast(a.getString(R.string.code_had_send));
		assertFalse(a.getCodeButton.isEnabled());
		// The button text ends in "s" while counting down. Setting countdownSeconds to 1 shortens
		// the wait before it is enabled again.
		waitFor(() -> a.getCodeButton.getText().toString().endsWith("s"));
		a.countdownSeconds = 1;
		waitFor(() -> a.getCodeButton.isEnabled());
		assertEquals(a.getString(R.string.get_verification_code), a.getCodeButton.getText().toString());

		// The correct code is read from the server's checkCodes for this phone.
		ok("13900139000", server.data.getJSONObject("checkCodes").getString("13900139000"), R.string.linked_succed);
		waitFor(a::isFinishing);
		assertEquals("13900139000", server.data.getJSONObject("cellPhones").getString("2001"));
	}

	@Test
	public void refusesBadInput() throws Exception {
		ok("", "123456", R.string.mobile_number_empty);
		ok("12345", "123456", R.string.enter_right_number);
		ok("13900139000", "", R.string.verification_code_empty);
		// A well-formed code that does not match the server's is refused.
		ok("13900139000", "123456", R.string.verification_failed);
		a.phoneEdit.setText("");
		tap(a.getCodeButton);
		toast(a.getString(R.string.mobile_number_empty));
		a.phoneEdit.setText("13800138000");
		tap(a.getCodeButton);
		// 13800138000 is already bound to user 2001, so asking for a code is refused and the
		// stored number stays the same.
		toast(a.getString(R.string.mobile_number_linked));
		assertEquals("13800138000", server.data.getJSONObject("cellPhones").getString("2001"));
	}
}

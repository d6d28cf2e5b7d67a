/*
 * Tests the first step of changing the phone number. The current number arrives as the cellPhone
 * extra and is shown read-only. Tapping the button sends a code through the logged-in test server,
 * and the correct code finishes the screen and starts BindCellPhoneActivity. The test shortens the
 * send button's countdown by writing the activity's countdown field directly. An empty or wrong
 * code must only toast, and a missing extra closes the screen at once.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.AccountKit.toast;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class ChangeCellPhoneStep1ActivityTest {
	private SchoolServer server;
	private ChangeCellPhoneStep1Activity a;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		a = Robolectric.buildActivity(ChangeCellPhoneStep1Activity.class,
				new Intent().putExtra("cellPhone", "13800138000")).setup().get();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	@Test
	public void verifiesTheCurrentNumberThenOpensBinding() throws Exception {
		assertEquals("13800138000", a.phoneEdit.getText().toString());
		assertFalse(a.phoneEdit.isEnabled());
		// After the send, the button stays disabled while the countdown runs, and its label ends
		// in "s".
		tap(a.getCodeButton);
		toast(a.getString(R.string.code_had_send));
		assertFalse(a.getCodeButton.isEnabled());
		waitFor(() -> a.getCodeButton.getText().toString().endsWith("s"));
		// the countdown's last second: the button comes back
		a.countdown = 1;
		waitFor(() -> a.getCodeButton.isEnabled());
		// The label goes back to the get-code string rather than keeping the last countdown text.
		assertEquals(a.getString(R.string.get_verification_code), a.getCodeButton.getText().toString());

		// The server records the code it sent for each number under checkCodes, so the test types
		// the real code.
		a.codeEdit.setText(server.data.getJSONObject("checkCodes").getString("13800138000"));
		tap(a.findViewById(R.id.abcp_btn_ok));
		waitFor(a::isFinishing);
		assertEquals(BindCellPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusesEmptyAndWrongCodes() throws Exception {
		tap(a.findViewById(R.id.abcp_btn_ok));
		toast(a.getString(R.string.verification_code_empty));
		tap(a.getCodeButton);
		toast(a.getString(R.string.code_had_send));
		// Picks a six-digit code that is certain to differ from the one the server stored for this
		// number.
		a.codeEdit.setText("000000".equals(server.data.getJSONObject("checkCodes").getString("13800138000")) ? "111111" : "000000");
		tap(a.findViewById(R.id.abcp_btn_ok));
		toast(a.getString(R.string.verification_failed));
		assertFalse(a.isFinishing());
	}

	@Test
	public void closesWithoutANumber() {
		// The activity is built with no extras at all and must be finishing by the time setup
		// ends.
		assertTrue(Robolectric.buildActivity(ChangeCellPhoneStep1Activity.class).setup().get().isFinishing());
	}
}

/*
 * Tests the password-change form after logging in as the seeded teacher. submit fills the old
 * password and both new password fields, taps OK and waits for the toast named by a string
 * resource. A successful change must finish the screen and store the new password under
 * defaultPassword in the default shared preferences. After it, SessionManager.login must accept
 * only the new password. Each bad entry must toast its own message and leave the server's password
 * untouched.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.AccountKit.toast;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.error.ApiException;
import com.lornero.xmf.xmft100.model.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {
	private SchoolServer server;
	private ChangePwdActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		a = Robolectric.setupActivity(ChangePwdActivity.class);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	/**
	 * The toast parameter is a string resource id, which the activity's own resources turn into
	 * the expected text.
	 */
	private void submit(String old, String new1, String new2, int toast) throws Exception {
		((EditText) a.findViewById(R.id.abcp_et_old_pwd)).setText(old);
		((EditText) a.findViewById(R.id.abcp_et_new_pwd1)).setText(new1);
		((EditText) a.findViewById(R.id.abcp_et_new_pwd2)).setText(new2);
		tap(a.findViewById(R.id.abcp_btn_ok));
		toast(a.getString(toast));
	}

	@Test
	public void changesThePasswordForTheNextLogin() throws Exception {
		submit("123456", "abc789", "abc789", R.string.update_success);
		waitFor(a::isFinishing);
		assertEquals("abc789", PreferenceManager.getDefaultSharedPreferences(a).getString("defaultPassword", ""));
		// Logging in again with the new password must rebuild the session, which the school id
		// check confirms.
		SessionManager.login("teacher1", "abc789");
		assertEquals("2001", AppSession.getInstance().getSchoolId());
		try {
			// The old password must now fail with ApiException, and reaching the next line fails
			// the test.
			SessionManager.login("teacher1", "123456");
			throw new AssertionError("old password taken");
		} catch (ApiException expected) {
		}
	}

	@Test
	public void refusesEmptyFieldsMismatchAndAWrongOldPassword() throws Exception {
		// Each call has exactly one bad field, so each toast can only name that field's fault.
		submit("", "abc789", "abc789", R.string.enter_old_password);
		submit("123456", "", "abc789", R.string.enter_new_password);
		submit("123456", "abc789", "", R.string.enter_new_password_again);
		submit("123456", "abc789", "abc780", R.string.typed_password_differ);
		submit("654321", "abc789", "abc789", R.string.original_password_error);
		assertTrue(!a.isFinishing());
		// After all five refusals, teacher 2001 still has the original password on the server.
		assertEquals("123456", server.find("teachers", "userId", "2001").getString("password"));
	}
}

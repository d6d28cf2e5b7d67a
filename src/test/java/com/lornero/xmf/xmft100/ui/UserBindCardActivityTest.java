/*
 * Binds a card number through UserBindCardActivity for the logged-in user 2001 and checks the
 * result in the server's "cards" data. bind types a number, taps OK and checks the toast that
 * follows. The refusal cases all run in one activity, which must stay open and leave the server
 * with its two seeded cards.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.AccountKit.toast;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class UserBindCardActivityTest {
	private SchoolServer server;
	private UserBindCardActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		a = Robolectric.setupActivity(UserBindCardActivity.class);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	private void bind(String card, String toast) throws Exception {
		((EditText) a.findViewById(R.id.et_kahao)).setText(card);
		tap(a.findViewById(R.id.btn_ok));
		// AccountKit.toast asserts the latest toast text, so each bind call is checked against the
		// message for its own input.
		toast(toast);
	}

	@Test
	public void bindsACard() throws Exception {
		bind("100003", "绑定成功");
		waitFor(a::isFinishing);
		JSONObject card = server.find("cards", "cardId", "100003");
		// The new card belongs to the logged-in user; role is compared as the string the server
		// stores.
		assertEquals("2001", card.getString("userId"));
		assertEquals("8", card.getString("role"));
	}

	@Test
	public void refusesEmptyNonNumericAndTakenCards() throws Exception {
		// Each case differs in one way: empty, containing non-digits, or a number that is already
		// bound.
		bind("", "请输入卡号");
		bind("12ab", "请输入正确的卡号");
		bind("100001", "该卡已被绑定");
		assertFalse(a.isFinishing());
		// Still 2 cards, so no refused attempt added one.
		assertEquals(2, server.data.getJSONArray("cards").length());
	}
}

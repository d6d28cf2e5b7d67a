/*
 * Checks the card list screen after a login. It lists two cards with their role labels. The bottom
 * bar opens the bind screen, and tapping a card opens the edit screen with that card's id and
 * role. text() joins each row's TextView children with spaces so a whole row compares as one
 * string.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.AccountKit.tap;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
public class ManageJSkActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	private static String text(View row) {
		StringBuilder b = new StringBuilder();
		// Every child of the row is cast to TextView, so this only works for rows made solely of
		// text views.
		for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) b.append(((TextView) ((ViewGroup) row).getChildAt(i)).getText()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void listsTheCardsWithRolesAndOpensBindAndEdit() throws Exception {
		ManageJSkActivity a = Robolectric.setupActivity(ManageJSkActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_user_card_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王丽", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// populateItems lays the adapter's rows into the list so getChildAt can return them.
		shadowOf(list).populateItems();
		assertEquals("100001 爸爸", text(list.getChildAt(0)));
		assertEquals("100002 妈妈", text(list.getChildAt(1)));

		tap(a.findViewById(R.id.ll_bottomBar));
		assertEquals(UserBindCardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(list.getChildAt(1));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(UserUpdateCardActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("100002", edit.getStringExtra("cardId"));
		// The second card's role arrives as the string "2", matching its second label.
		assertEquals("2", edit.getStringExtra("role"));
	}
}

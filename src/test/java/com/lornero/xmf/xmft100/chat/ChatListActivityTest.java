/*
 * Drives the chat list screen under Robolectric against the test school server. The session first
 * receives one private text message from 4001. The conversation-list deep link must then resolve
 * to ChatListActivity and show the header, the add-chat button and a row for that conversation.
 * Both the button and the row must start the next screens. The server from TestSession.login is
 * kept in a field so the @After method can stop it whatever the test's outcome.
 */
package com.lornero.xmf.xmft100.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.ui.ContactsActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
	private SchoolServer server;

	@After
	public void stop() {
		TestSession.stop(server);
	}

	@Test
	public void conversationListWithAddChatOpensContactsAndConversations() throws Exception {
		server = TestSession.login();
		// The message arrives before the activity is built, so the list fragment should already
		// see this conversation when it first loads.
		RongIM.getInstance().receiveMessage(Message.obtain("4001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("老师好")));
		// as the main screen's tile fires it
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.lornero.xmf.xmft100/conversationlist"));
		assertEquals(ChatListActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ChatListActivity a = Robolectric.buildActivity(ChatListActivity.class, view).setup().get();
		// Robolectric's main looper is paused, so idling it runs the work queued during setup,
		// such as the fragment's list load, before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("家校联系", ((TextView) a.findViewById(R.id.da_tv_info)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.da_ll_add_chat).getVisibility());
		ConversationListFragment list = (ConversationListFragment) a.getSupportFragmentManager().findFragmentByTag("conversationlist");
		// The row text joins the sender's name, the unread count in brackets and the message text,
		// so a change to any of the three breaks this check.
		assertEquals("张小明 (1)：老师好", ((TextView) list.list.getChildAt(0)).getText().toString());

		a.findViewById(R.id.da_ll_add_chat).performClick();
		Intent contacts = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
		// FLAG_ACTIVITY_NO_HISTORY keeps the contacts screen off the back stack once the user
		// leaves it.
		assertTrue((contacts.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

		list.list.getChildAt(0).performClick();
		// Uri.encode percent-escapes the Chinese title, so the expected string is the encoded
		// form, with the target id taken from the message's sender.
		assertEquals("rong://com.lornero.xmf.xmft100/conversation/private?targetId=4001&title=" + Uri.encode("张小明"),
				shadowOf(a).getNextStartedActivity().getDataString());
	}
}

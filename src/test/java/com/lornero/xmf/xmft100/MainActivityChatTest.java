/*
 * A Robolectric test of MainActivity's chat badge. It logs in through TestSession, delivers
 * private text messages through RongIM, and opens conversations with ChatActivity. After each step
 * it checks the badge text and visibility.
 */
package com.lornero.xmf.xmft100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lornero.xmf.xmft100.chat.ChatActivity;
import com.lornero.xmf.xmft100.model.AppSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChatTest {
	private SchoolServer server;

	@After
	public void stop() {
		// Runs after every test and stops the server that login returned.
		TestSession.stop(server);
	}

	private static void receive(String from, int n) {
		// Delivers n private text messages from one sender, numbered from 0.
		for (int i = 0; i < n; i++)
			RongIM.getInstance().receiveMessage(Message.obtain(from, Conversation.ConversationType.PRIVATE, TextMessage.obtain("消息" + i)));
	}

	/** Opens the conversation, as a tap on its row does. */
	private static void read(String id) {
		// The conversation URI carries the sender id as targetId, which selects the conversation
		// ChatActivity opens.
		Robolectric.buildActivity(ChatActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.lornero.xmf.xmft100/conversation/private?targetId=" + id))).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chatBadgeShowsUnreadCountUpTo99AndHidesAtZero() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Advances the main looper clock by 600 ms before any message arrives, so work
		// MainActivity posted with up to that delay has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		receive("4001", 3);
		assertEquals("3", main.chatBadge.getText().toString());
		assertEquals(View.VISIBLE, main.chatBadge.getVisibility());
		// 3 + 97 = 100 unread messages, which is past 99, so the badge reads 99+. Reading 4002
		// leaves the 3 from 4001, and reading 4001 leaves 0, which hides the badge.
		receive("4002", 97);
		assertEquals("99+", main.chatBadge.getText().toString());
		read("4002");
		assertEquals("3", main.chatBadge.getText().toString());
		read("4001");
		assertEquals(View.GONE, main.chatBadge.getVisibility());
	}
}

/*
 * Tests ChatActivity opened from a rong: VIEW link: connecting without a client, names and avatars
 * in the conversation, opening a photo from an image message, and push links. open() first asserts
 * that the manifest routes the link to ChatActivity, then builds the activity with that intent and
 * idles the main looper. There is no @Before, so each test starts its own server, logged in or
 * not, and @After stops it. Messages are fed into RongIM before the screen opens, and the rows are
 * read through the conversation fragment found by tag.
 */
package com.lornero.xmf.xmft100.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * A private conversation with target 4001, its title URL-encoded as a query parameter. The
	 * push tests append &push=true.
	 */
	static final String CHAT = "rong://com.lornero.xmf.xmft100/conversation/private?targetId=4001&title=" + Uri.encode("张小明");
	/**
	 * Set by each test itself, because the tests need different starts; stop() relies on every
	 * test setting it.
	 */
	private SchoolServer server;

	@After
	public void stop() {
		TestSession.stop(server);
	}

	/** The VIEW intent as startPrivateChat fires it, opened by the activity the manifest routes it to. */
	static ChatActivity open(String uri) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// resolveActivity checks the manifest's intent filter, so a link that no longer routes to
		// ChatActivity fails here, not later.
		assertEquals(ChatActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, view).setup().get();
		// Idling lets the connect and fragment work posted during setup run before the test looks
		// at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static ConversationFragment conversation(ChatActivity a) {
		return (ConversationFragment) a.getSupportFragmentManager().findFragmentByTag("conversation");
	}

	static String row(ConversationFragment f, int i) {
		// In each message row, child 0 holds the avatar, whose tag the tests read as the picture
		// URL, and child 1 holds the name and text.
		return ((TextView) ((ViewGroup) f.messageList.getChildAt(i)).getChildAt(1)).getText().toString();
	}

	@Test
	public void withoutClientShowsConnectingThenConnectsAndShowsConversation() throws Exception {
		server = TestSession.login();
		ChatActivity a = open(CHAT);
		LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在连接…", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The connecting dialog was created with its message but is already closed after the idle,
		// since the connection completed.
		assertFalse(dialog.isShowing());
		assertNotNull(RongIM.getInstance().getRongIMClient());
		assertEquals("张小明", conversation(a).titleView.getText().toString());
	}

	@Test
	public void chatShowsTheTeachersAndTheStudentsNamesAndAvatars() throws Exception {
		server = TestSession.login();
		// The student's message is received before the screen opens, so it is the first row, ahead
		// of the message the teacher sends.
		RongIM.getInstance().receiveMessage(Message.obtain("4001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("老师好")));
		ConversationFragment f = conversation(open(CHAT));
		f.input.setText("你好");
		f.sendButton.performClick();
		assertEquals("张小明：老师好", row(f, 0));
		// Rows are expected as the sender's name, a full-width colon, then the text: the student's
		// for the received message, the logged-in teacher's for the sent one.
		assertEquals("王丽：你好", row(f, 1));
		// Avatar URLs are expected as the server URL plus /files/portrait/ and the user id plus
		// .png: 4001 for the student, 2001 for the teacher.
		assertEquals(server.url() + "/files/portrait/4001.png", ((ViewGroup) f.messageList.getChildAt(0)).getChildAt(0).getTag());
		assertEquals(server.url() + "/files/portrait/2001.png", ((ViewGroup) f.messageList.getChildAt(1)).getChildAt(0).getTag());
	}

	@Test
	public void tappingAnImageMessageOpensItsPhoto() throws Exception {
		server = TestSession.login();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 8×8 PNG is written to the cache, so the image message points at a file that
			// exists and decodes.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri photo = Uri.fromFile(file);
		RongIM.getInstance().receiveMessage(Message.obtain("4001", Conversation.ConversationType.PRIVATE, ImageMessage.obtain(photo, photo)));
		ChatActivity a = open(CHAT);
		conversation(a).messageList.getChildAt(0).performClick();
		// The photo screen is started through the application, not the chat activity, so the queue
		// is read from the application's shadow.
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), show.getComponent().getClassName());
		PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
		// The PhotoActivity built from that intent is expected to hold the same file Uri the
		// message carried.
		assertEquals(photo, p.photoUri);
	}

	@Test
	public void pushLinkReconnectsThroughTheMainScreenAndOpensTheConversation() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		ChatActivity link = open(CHAT + "&push=true");
		// With push=true the link screen finishes at once and hands over to MainActivity with the
		// PUSH_TOKEN extra, expected as chat-2001.
		assertTrue(link.isFinishing());
		Intent main = shadowOf(link).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("chat-2001", main.getStringExtra("PUSH_TOKEN"));
		// Setting up the main screen with that intent is expected to start the conversation again
		// through the application. Its targetId still has to be 4001.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("4001", chat.getData().getQueryParameter("targetId"));
		assertEquals("张小明", conversation(open(chat.getDataString())).titleView.getText().toString());
	}

	@Test
	public void pushLinkWithoutTokenOpensLogin() throws Exception {
		// start() without login leaves no token, and the user name is set empty, so the push link
		// is expected to open LoginActivity instead.
		server = TestSession.start();
		AppSession.getInstance().setUserName("");
		ChatActivity link = open(CHAT + "&push=true");
		assertTrue(link.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Checks that initializing the Getui PushManager after login stores a client id in the "getui"
 * preferences and that this id reaches the logged-in teacher's record on the test server, with
 * client type "1".
 */
package com.lornero.xmf.xmft100.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {
	private SchoolServer server;

	@Before
	public void login() throws Exception {
		server = TestSession.login();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	@Test
	public void clientIdIsBoundForTheTeacher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushManager.getInstance().initialize(app);
		String clientId = app.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("clientid", "");
		// An empty string is the default passed to getString, so a non-empty id shows one was
		// saved.
		assertFalse(clientId.isEmpty());
		// The bind reaches the server asynchronously, so the test waits until the first teacher
		// record has the field before comparing it with record 2001.
		TestSession.waitFor(() -> server.data.optJSONArray("teachers").optJSONObject(0).has("pushClientId"));
		assertEquals(clientId, server.find("teachers", "userId", "2001").optString("pushClientId"));
		assertEquals("1", server.find("teachers", "userId", "2001").optString("pushClientType"));
	}
}

package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.lang.reflect.Field;

import schoolserver.SchoolServer;

/** A fresh stand-in school server for a test, with the app pointed at it and an empty session. */
public final class TestSession {

	public static SchoolServer start() throws Exception {
		Field instance = AppSession.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SchoolServer server = SchoolServer.start(0);
		MyApplication.setServerUrl(server.url());
		return server;
	}

	/** start(), then the seeded teacher logged in as the login screen does it */
	public static SchoolServer login() throws Exception {
		SchoolServer server = start();
		SessionManager.login("teacher1", "123456");
		return server;
	}
}

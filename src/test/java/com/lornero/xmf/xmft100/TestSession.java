package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.lang.reflect.Field;

import schoolserver.SchoolServer;

/** A fresh stand-in school server for a test, with the app pointed at it, an empty session and no recent click. */
public final class TestSession {

	public static SchoolServer start() throws Exception {
		Field instance = AppSession.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		for (String last : new String[] {"lastClickTime", "lastRefreshTime"}) {
			Field time = CommonUtils.class.getDeclaredField(last);
			time.setAccessible(true);
			time.setLong(null, 0);
		}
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

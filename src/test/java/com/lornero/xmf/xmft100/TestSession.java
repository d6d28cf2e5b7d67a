package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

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
		before = new HashSet<>(Thread.getAllStackTraces().keySet());
		return server;
	}

	private static Set<Thread> before = new HashSet<>();

	/**
	 * Lets the threads the test's screens started finish their work and hands what they post to
	 * the main looper.
	 */
	public static void settle() {
		try {
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && busy(); Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** settle(), so nothing of this test runs in the next one; then the server stops. */
	public static void stop(SchoolServer server) {
		settle();
		server.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most): the screens load on their own threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		for (shadowOf(Looper.getMainLooper()).idle(); !condition.call(); shadowOf(Looper.getMainLooper()).idle()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t != Thread.currentThread()
					&& (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	/** start(), then the seeded teacher logged in as the login screen does it */
	public static SchoolServer login() throws Exception {
		SchoolServer server = start();
		SessionManager.login("teacher1", "123456");
		return server;
	}
}

/*
 * Gives each test a clean app state and a fresh server, and brings the test's background work to
 * an end afterwards. start() clears the session singleton and the click and refresh timestamps,
 * starts a server, points the app at it and records which threads already exist. settle() and
 * waitFor() pump the main looper while background threads finish. busy() decides what counts as
 * still working, comparing against the threads recorded at start(). end() and stop() run after
 * each test, in that order, so no screen, timer or request leaks into the next test.
 */
package com.lornero.xmf.xmft100;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/** A fresh stand-in school server for a test, with the app pointed at it, an empty session and no recent click. */
public final class TestSession {

	public static SchoolServer start() throws Exception {
		// Setting the static instance field to null means the next AppSession.getInstance() call
		// works from a new session.
		Field instance = AppSession.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Zeroing both timestamps means a click or refresh at the test's start is never treated as
		// coming too soon after one from a previous test.
		for (String last : new String[] {"lastClickTime", "lastRefreshTime"}) {
			Field time = CommonUtils.class.getDeclaredField(last);
			time.setAccessible(true);
			time.setLong(null, 0);
		}
		SchoolServer server = SchoolServer.start(0);
		MyApplication.setServerUrl(server.url());
		// The snapshot is taken after the server has started, so the server's own threads count as
		// pre-existing and never keep settle() waiting.
		before = new HashSet<>(Thread.getAllStackTraces().keySet());
		return server;
	}

	/** The threads there as the test began (the JVM's, the server's); for a test with no server, those at first use. */
	private static Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

	/**
	 * Lets the threads the test's screens started finish their work (a sleeping one too) and runs
	 * the main looper until it is empty (5 s at most).
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The 5 s limit ends quietly: unlike waitFor, settle() returns without failing when work
		// is still running.
		long end = System.currentTimeMillis() + 5000;
		try {
			// The looper is idled before the first check and after each 20 ms sleep. The loop
			// stops once the looper is idle and busy() is false, or once the deadline passes.
			for (main.idle(); (!main.isIdle() || busy()) && System.currentTimeMillis() < end; main.idle()) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag that sleep cleared, so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Ends what the test started, so nothing of it runs in the next one: settle(), so the screens'
	 * threads land their work while the screens live; each screen still alive taken through pause,
	 * stop and destroy by its controller (its own code stops its timers and players); settle().
	 */
	public static void end() {
		settle();
		List<Activity> alive = new ArrayList<>();
		// Gathers activities in every lifecycle stage except DESTROYED, including ones only
		// created or paused, so each live screen is closed exactly once.
		for (Stage stage : Stage.values()) {
			if (stage != Stage.DESTROYED) alive.addAll(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage));
		}
		// Reads the shadow's private controller field, because close() on that controller takes
		// the activity through pause, stop and destroy in order.
		for (Activity a : alive) ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(a), "controller")).close();
		settle();
	}

	/** end(), then the server stops. */
	public static void stop(SchoolServer server) {
		end();
		// The server stops only after end(), so requests the screens send while closing still
		// reach it.
		server.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most): the screens load on their own threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The looper is idled before each check, so work already posted is seen first. An
		// exception the condition throws ends the wait and propagates.
		for (shadowOf(Looper.getMainLooper()).idle(); !condition.call(); shadowOf(Looper.getMainLooper()).idle()) {
			// Past 10 s the wait fails with an AssertionError, so a test stuck waiting fails
			// instead of hanging.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** A thread started since start() runs, or the app's code runs or sleeps in one (a timer's tick, a delay before a post). */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			// Runnable or blocked counts as running. An untimed WAITING thread, such as an idle
			// pool worker, never counts, so it cannot hold settle() until its timeout.
			boolean runs = t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED;
			// A thread counts as the app's when any frame of its stack names a class in the
			// .xmft100. package.
			boolean app = Arrays.toString(e.getValue()).contains(".xmft100.");
			if (t != Thread.currentThread()
					&& (runs && !before.contains(t) || app && (runs || t.getState() == Thread.State.TIMED_WAITING))) {
				return true;
			}
		}
		return false;
	}

	/** start(), then the seeded teacher logged in as the login screen does it */
	public static SchoolServer login() throws Exception {
		SchoolServer server = start();
		// Logs in through the same SessionManager call the login screen uses, so the session holds
		// the token and classes that later screens read.
		SessionManager.login("teacher1", "123456");
		return server;
	}
}

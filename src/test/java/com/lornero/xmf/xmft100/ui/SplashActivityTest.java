/*
 * Starts the test server without logging in, points the app's screens at it and launches
 * SplashActivity. It then advances the main looper by two seconds so the splash's pending work
 * runs. After that, LoginActivity must have been started and the splash must be finishing, and the
 * login screen is built from the same intent. The visible texts of both screens are printed along
 * the way.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import schoolserver.SchoolServer;

/** The app from its launcher against the stand-in, on a Chinese device; prints what the screens show (the README's start command). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SplashActivityTest {
	private SchoolServer server;

	@After
	public void stop() {
		TestSession.stop(server);
	}

	@Test
	public void splashGoesOnToLogin() throws Exception {
		// start rather than login leaves the session logged out, which is the case in which the
		// splash is expected to move on to LoginActivity.
		server = TestSession.start();
		Screens.pointAt(server);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		System.out.println("[" + splash.getClass().getSimpleName() + "]\n" + Screens.texts(splash.getWindow().getDecorView()));
		// The main looper is paused under Robolectric; idleFor runs everything posted within the
		// next two seconds, and the start of LoginActivity is expected inside that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building from the captured intent hands the login screen the same extras the app passed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		System.out.println("[" + login.getClass().getSimpleName() + "] school server " + server.url() + "\n" + Screens.texts(login.getWindow().getDecorView()));
	}
}

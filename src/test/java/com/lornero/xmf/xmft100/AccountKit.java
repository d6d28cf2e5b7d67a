/*
 * Test helpers for the main looper, user-like taps and toast checks. tap resets the click guard
 * and toast state, clicks, then drains the looper, so a toast check that follows sees only what
 * that tap produced.
 */
package com.lornero.xmf.xmft100;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lornero.xmf.xmft100.common.CommonUtils;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowToast;

/** Driving a screen as a user does: taps (past the double-tap guard), waiting for its threads, toasts. */
public final class AccountKit {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the view, as a user's: a second apart from the last one (CommonUtils.isFastDoubleClick). */
	public static void tap(View v) throws Exception {
		// Zeroing the private static lastClickTime makes every tap look long after the one before.
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		ShadowToast.reset();
		v.performClick();
		idle();
	}

	/** Waits for the next toast and checks its text. */
	public static void toast(String text) throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Static helpers shared by the class screens' tests. They provide a synthetic pull-down gesture, a
 * depth-first collector of TextView texts by id, and an HTTP GET that returns the response body
 * decoded as UTF-8.
 */
package com.lornero.xmf.xmft100.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the class-management screens' tests. */
final class ClassesTests {

	/** A finger pulling the view down from its top. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// Each pair is a touch action and its y position: the finger lands 5 px down, moves to 600
		// px, and lifts there.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 80},
				{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
		for (int[] m : moves) {
			// Arguments are evaluated left to right, so each event's down time is the previous
			// event's time and its event time is 50 ms later.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, m[0], x, m[1], 0));
			// Idling the main looper after every event lets callbacks posted by the view run
			// before the next event arrives.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the TextViews with this id under the view, in order. */
	static List<String> texts(View root, int id) {
		List<String> r = new ArrayList<String>();
		collect(root, id, r);
		return r;
	}

	private static void collect(View v, int id, List<String> r) {
		// The walk is depth-first with the parent checked before its children, so texts come back
		// in view-tree order.
		if (v.getId() == id && v instanceof TextView) r.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, r);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

/*
 * Helpers shared by the main screen's tests, pointing the app's preferences at a test server and
 * driving or reading screens. pointAt writes the server URLs into the default preferences before a
 * screen reads them. tapPreference clicks a settings row by key, and texts flattens a view tree
 * into the visible strings, for comparing whole screens in one assertion.
 */
package com.lornero.xmf.xmft100;


import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Waiting for the app's threads, and reading a screen, in the start's tests. */
public final class Screens {

	/** Points the settings at the stand-in: the school server (code "cnsy"), the directory and the update host. */
	public static void pointAt(SchoolServer server) {
		// commit() writes synchronously, so an activity set up right after this call reads the new
		// values. The server URL also serves as the directory and update URLs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_name", "cnsy")
				.putString("server_url", server.url()).putString("directory_url", server.url()).putString("update_url", server.url()).commit();
	}

	/** Taps the preference with the key (after the double-click window); the screen it opens. */
	public static Intent tapPreference(PreferenceActivity settings, String key) throws InterruptedException {
		// The fixed sleep comes before the list is read, so the tap falls outside the double-click
		// window the existing comment names.
		Thread.sleep(510);
		ListAdapter items = settings.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Every row whose key matches is clicked, not just the first. Rows without a matching
			// key are skipped, and if none matches, the return value is whatever activity was
			// started before, or null.
			if (key.equals(((Preference) items.getItem(i)).getKey())) shadowOf(settings.getListView()).performItemClick(i);
		}
		return shadowOf(settings).getNextStartedActivity();
	}

	/** The texts (or the hints of empty fields) of the shown text views under v, one a line. */
	public static String texts(View v) {
		// A view that is INVISIBLE or GONE yields nothing, and neither does any of its children,
		// since the recursion stops here.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) {
			// Empty text falls back to the hint, so an empty field with hint H gives "H\n". A view
			// with neither text nor hint gives "".
			CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			return t == null || t.length() == 0 ? "" : t + "\n";
		}
		StringBuilder b = new StringBuilder();
		// Non-TextView children are visited in child order, depth first. A layout holding "A" and
		// an empty field hinted "B" gives "A\nB\n". A plain View that is not a group gives "".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}

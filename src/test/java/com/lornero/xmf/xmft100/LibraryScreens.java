/*
 * Shared test helpers. pullDown calls the refresh listener that PullToRefreshBase keeps in a
 * private field. ids reads an adapter's items as strings. sdcard makes Robolectric report mounted
 * external storage with space free.
 */
package com.lornero.xmf.xmft100;


import android.os.Environment;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What the library screens' tests share: waiting for background loads, pulling a list, the library ids a list shows. */
public final class LibraryScreens {

	/** What PullToRefresh does when the user releases a pull from the top: its listener's pull-down call. */
	@SuppressWarnings("unchecked")
	public static void pullDown(PullToRefreshBase<?> list) throws Exception {
		// Read by reflection from the private field, and the cast assumes an OnRefreshListener2
		// was set on the list.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<android.view.View>) f.get(list)).onPullDownToRefresh((PullToRefreshBase<android.view.View>) list);
	}

	/** The library ids an adapter (LibraryAdapter's items are their ids) holds, in order. */
	public static List<String> ids(Adapter a) {
		// Unwrapping leaves out header and footer views, so index 0 is the first library item;
		// every item must be a String.
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) r.add((String) a.getItem(i));
		return r;
	}

	/** A mounted card with room, as downloads need. */
	public static void sdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, free and available blocks for the external storage directory.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}
}

/*
 * Builds AssignmentListAdapter over class 301's assignments, with a main-looper Handler that
 * records the arg1 of every message 5. External storage is faked as mounted with free blocks so a
 * download has somewhere to go. One test renders assignment 7001's row, taps download and follows
 * the reported steps to the end. It then checks the questions and resource files in the database
 * and that the row now offers open instead of download. The other test checks the limit of five
 * downloads at once.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AssignmentListAdapterTest {
	private SchoolServer server;
	private final List<Integer> steps = new ArrayList<>();
	private AssignmentListAdapter adapter;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage directory; without registered stats StatFs has no
		// numbers for that path.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		home = Robolectric.setupActivity(Activity.class);
		// the home list's handler: message 5 with arg1 3 start, 0 progress, 1 done, 2 failed
		adapter = new AssignmentListAdapter(home, SessionManager.getClassAssignments("301"), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { if (m.what == 5) steps.add(m.arg1); }
		});
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	@Test
	public void downloadsPackageIntoTables() throws Exception {
		// The order of assignments is not fixed, so the row for 7001 is picked by its toString
		// prefix among positions 0 and 1.
		int at = adapter.getItem(0).toString().startsWith("7001") ? 0 : 1;
		View row = adapter.getView(at, null, new FrameLayout(home));
		// The row shortens the assignment name and ends it with "...".
		assertEquals("朗读《花的学校》并回...", ((TextView) row.findViewById(R.id.vila_tv_name)).getText().toString());
		assertEquals("已交(2) 已批改(0)", ((TextView) row.findViewById(R.id.vila_tv_asm_zt)).getText().toString());
		row.findViewById(R.id.vila_ib_download).performClick();
		// Waits until the done step arrives; the first recorded step must then be 3, with at least
		// one 0 in between.
		waitFor(() -> steps.contains(1));
		assertEquals(3, (int) steps.get(0));
		assertTrue(steps.contains(0));
		assertEquals(2, MyApplication.getDbHelper().queryQuestions("7001", "2001").size());
		// Resource files are looked up by 8001, assignment 7001 and user 2001.
		assertEquals(2, MyApplication.getDbHelper().queryResourceFiles("8001", "7001", "2001").size());
		// A fresh row is rendered because the first one was bound before the download changed the
		// assignment's state.
		row = adapter.getView(at, null, new FrameLayout(home));
		assertEquals(View.VISIBLE, row.findViewById(R.id.vila_ib_open).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.vila_ib_download).getVisibility());
	}

	@Test
	public void refusesASixthDownloadAtOnce() {
		// Setting loadingCount to 5 puts the adapter at its limit without starting real downloads;
		// the tap must then only toast and send no messages.
		adapter.loadingCount = 5;
		adapter.getView(0, null, new FrameLayout(home)).findViewById(R.id.vila_ib_download).performClick();
		assertEquals("同时下载不能超过5个", ShadowToast.getTextOfLatestToast());
		assertTrue(steps.isEmpty());
	}
}

/*
 * Tests the contacts screen, whose students and teachers tabs are pull-to-refresh lists inside a
 * ViewPager. open logs in and makes the first class current before building the activity. The
 * students test renames a student on the server and pulls the list down. It checks that the new
 * name reaches the list, the session's students, the local student table and the chat user cache,
 * and that a tap starts a private conversation URI. The teachers test switches tabs by tap and by
 * swipe, checking the pager page and the label colours, then checks the teacher list and a tap.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static com.lornero.xmf.xmft100.ui.ClassesTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StudentInfo;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
	private SchoolServer server;

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private ContactsActivity open() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		return Robolectric.buildActivity(ContactsActivity.class).setup().get();
	}

	private static ListView list(ContactsActivity a, int id) {
		// Unwraps the pull-to-refresh container to the ListView that holds the rows.
		return (ListView) ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void studentsTabShowsSessionPullDownStoresAndTapOpensChat() throws Exception {
		ContactsActivity a = open();
		ListView list = list(a, R.id.user_pull_refresh_list_stu);
		// Idling the main looper is enough here, with no waiting on the server, because the
		// student tab's first load comes from the session.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("张小明", "李思雨", "陈浩然"), texts(list, R.id.vilt_tv_name));

		// Because the rename happens only on the server, the new name can appear only through the
		// refresh.
		server.find("students", "studentId", "4001").put("studentName", "张晓明");
		pullDown(a.findViewById(R.id.user_pull_refresh_list_stu));
		List<String> names = Arrays.asList("张晓明", "李思雨", "陈浩然");
		waitFor(() -> texts(list, R.id.vilt_tv_name).equals(names));
		List<String> session = new ArrayList<String>();
		for (StudentInfo s : AppSession.getInstance().getStudents()) if ("301".equals(s.getClassId())) session.add(s.getStudentName());
		assertEquals(names, session);
		// Reads the app's xmft100 database directly to show that the refresh also stored the names
		// for class 301 and teacher 2001.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("xmft100").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select studentName from student where classId='301' and userId='2001'", null);
		List<String> stored = new ArrayList<String>();
		while (c.moveToNext()) stored.add(c.getString(0));
		c.close();
		db.close();
		assertEquals(names, stored);
		// The chat user cache must also hold the new name for 4001.
		assertEquals("张晓明", RongIM.getInstance().userInfoCache.get("4001").getName());

		// Row 1 is student 4001. The intent's data is the conversation URI with 4001 as the target
		// and the URI-encoded name as the title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("rong://com.lornero.xmf.xmft100/conversation/private?targetId=4001&title=" + android.net.Uri.encode("张晓明"),
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void teachersTabByTapAndSwipeListsOthersAndTapOpensChat() throws Exception {
		ContactsActivity a = open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.contacts_viewpager);
		TextView stu = (TextView) a.findViewById(R.id.contacts_stu), tea = (TextView) a.findViewById(R.id.contacts_tea);
		// Tapping the teachers header moves to page 1, turns its label white and turns the
		// students label grey.
		a.findViewById(R.id.ac_ll_tea).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, tea.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.grey), stu.getCurrentTextColor());
		// Dragging from 10% to 90% of the width returns to page 0, and the reverse drag moves back
		// to page 1.
		swipe(pager, 0.1f, 0.9f);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.WHITE, stu.getCurrentTextColor());
		swipe(pager, 0.9f, 0.1f);
		assertEquals(1, pager.getCurrentItem());

		ListView list = list(a, R.id.user_pull_refresh_list_tea);
		// The teacher list is loaded from the server, so the test waits until the two expected
		// teachers are shown.
		waitFor(() -> texts(list, R.id.vilt_tv_name).equals(Arrays.asList("陈老师", "刘老师")));
		assertEquals("刘老师", RongIM.getInstance().userInfoCache.get("2003").getName());
		// The tap at index 2 must open the conversation with teacher 2003, titled with that
		// teacher's encoded name.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("rong://com.lornero.xmf.xmft100/conversation/private?targetId=2003&title=" + android.net.Uri.encode("刘老师"),
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** A finger dragging across the pager, from and to a fraction of its width. */
	private static void swipe(ViewPager pager, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The drag runs along the pager's vertical middle, and x positions are fractions of its
		// width.
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
		// Ten moves, 10 ms apart, step evenly from the start fraction to the end fraction, and the
		// release follows at 120 ms.
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 10) * w, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to * w, y, 0));
		// Idling lets the pager's scroll and page-change callbacks run before the caller asserts
		// on the current page.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Logs in, selects the first class, renames student 4001 on the server and opens
 * StudentListActivity. It then checks that the student names reach three places: the list rows,
 * the AppSession students of class 301, and the "student" table of the xmft100 database. It also
 * checks that RongIM's user cache holds ids 4001 to 4003. Finally, a row click must start a rong
 * conversation intent for that student.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static com.lornero.xmf.xmft100.ui.ClassesTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StudentListActivityTest {
	private SchoolServer server;

	@After
	public void stop() {
		TestSession.stop(server);
	}

	@Test
	public void showsStoresAndCachesClassStudentsAndOpensChat() throws Exception {
		server = TestSession.login();
		// Set before the activity is built, since the student list is loaded for the current
		// class; index 0 of getChapters is expected to be class 301.
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		// Renaming on the server shows the listed names come from a fresh request, not from
		// anything stored at login.
		server.find("students", "studentId", "4001").put("studentName", "张晓明");
		StudentListActivity a = Robolectric.buildActivity(StudentListActivity.class).setup().get();
		ListView list = (ListView) a.listView.getRefreshableView();
		List<String> names = Arrays.asList("张晓明", "李思雨", "陈浩然");
		// texts comes from ClassesTests by static import and collects the given TextView's text
		// from each row.
		waitFor(() -> texts(list, R.id.vilt_tv_name).equals(names));

		List<String> session = new ArrayList<String>();
		// Only class 301 students are compared, in list order, so students of other classes in the
		// session do not affect the check.
		for (StudentInfo s : AppSession.getInstance().getStudents()) if ("301".equals(s.getClassId())) session.add(s.getStudentName());
		assertEquals(names, session);
		// Opened read-only at the app's database path, so the check reads the stored rows without
		// changing them.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("xmft100").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select studentName from student where classId='301' and userId='2001'", null);
		List<String> stored = new ArrayList<String>();
		while (c.moveToNext()) stored.add(c.getString(0));
		c.close();
		db.close();
		// containsAll together with size 3 checks for the same names, in any order, with no extra
		// rows.
		assertTrue(stored.containsAll(names) && stored.size() == 3);
		// userInfoCache is not public in RongIM, so reflection is used to read it.
		Field cache = RongIM.class.getDeclaredField("userInfoCache");
		cache.setAccessible(true);
		assertTrue(((Map<?, ?>) cache.get(RongIM.getInstance())).keySet().containsAll(Arrays.asList("4001", "4002", "4003")));

		// row 0 of the list is the pull header
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		// The title parameter is URI-encoded and is "标题", not the student's name; targetId carries
		// the student id of the clicked row.
		assertEquals("rong://com.lornero.xmf.xmft100/conversation/private?targetId=4001&title=" + android.net.Uri.encode("标题"), chat.getDataString());
	}
}

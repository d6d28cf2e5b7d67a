/*
 * Checks ClearDataActivity's three options against the assignment rows and folders of teacher 2001
 * in class 301. clear seeds assignments 2, 10 and 40 days old, each with a folder under the cache
 * path. It then runs the activity with one option and returns what is left. The test calls clear
 * three times in a row, and because rows are inserted only when missing, each call restores what
 * the previous one removed.
 */
package com.lornero.xmf.xmft100.ui.settings;

import static org.junit.Assert.assertEquals;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.model.AssignmentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {
	private SchoolServer server;

	@Before
	public void login() throws Exception {
		server = TestSession.login();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	/** Assignments of teacher 2001 assigned 2, 10 and 40 days ago, each with its folder; cleared with the option; the ids left (rows, then folders). */
	private static List<String> clear(int option) throws Exception {
		DataFacade df = MyApplication.getDbHelper();
		// Folder names are this prefix plus the assignment id, e.g. cache path of "2001", then
		// "301", then "a10".
		String dir = CommonUtils.buildCachePath("2001") + "301";
		for (int days : new int[] {2, 10, 40}) {
			if (df.queryTextbook("a" + days, "2001", "301") == null) {
				AssignmentInfo a = new AssignmentInfo();
				a.setAssignmentId("a" + days);
				a.setUserId("2001");
				a.setClassId("301");
				// Assign time in seconds: now minus days × 86400, so 10 days puts it 864000
				// seconds earlier; the long literal keeps the product in long.
				a.setAssignTime(String.valueOf(System.currentTimeMillis() / 1000 - days * 86400L));
				df.insertTextbook(a);
			}
			new File(dir + "a" + days).mkdirs();
		}
		ClearDataActivity activity = Robolectric.setupActivity(ClearDataActivity.class);
		// The option is a radio button id; confirming then runs the clearing, and the activity
		// finishes once it is done.
		activity.findViewById(option).performClick();
		activity.findViewById(R.id.btn_acd_confirm).performClick();
		TestSession.waitFor(activity::isFinishing);
		List<String> left = new ArrayList<>();
		for (Object a : df.queryTextbooks("2001")) left.add(((AssignmentInfo) a).getAssignmentId());
		// Rows are listed first, then folders as "dir" plus days, which is the order the expected
		// lists use.
		for (int days : new int[] {2, 10, 40}) if (new File(dir + "a" + days).exists()) left.add("dir" + days);
		return left;
	}

	@Test
	public void clearKeepsTheChosenPeriod() throws Exception {
		// Keeping the past week leaves only the 2-day item, both row and folder; keeping the month
		// leaves 2 and 10 days; clearing all leaves nothing.
		assertEquals(Arrays.asList("a2", "dir2"), clear(R.id.rb_acd_reservePastWeek));
		assertEquals(Arrays.asList("a2", "a10", "dir2", "dir10"), clear(R.id.rb_acd_reservePastMonth));
		assertEquals(Arrays.asList(), clear(R.id.rb_acd_clearAll));
	}
}

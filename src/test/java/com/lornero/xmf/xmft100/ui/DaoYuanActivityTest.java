/*
 * Exercises the attendance screen for the first class of a logged-in session, against a
 * SchoolServer stub whose data the tests read and write directly. Each test starts from open(),
 * which waits until the grid shows three student names, and ends by stopping the server. Taps on
 * the grid, the status dialog, the batch dialog and the calendar popup drive the screen. The stats
 * line and the server's attendance rows for today are then read back to check what the screen
 * sent. Values are polled with waitFor because the screen loads and saves without blocking the
 * test thread.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static com.lornero.xmf.xmft100.ui.ClassesTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.widget.KCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DaoYuanActivityTest {
	/**
	 * LocalDate.toString gives yyyy-MM-dd, the form expected both in the date view and in the day
	 * field of the server's attendance rows.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private SchoolServer server;
	private DaoYuanActivity a;
	private GridView grid;

	@Before
	public void open() throws Exception {
		server = TestSession.login();
		// The screen reads the current class from the shared session, so it is set before the
		// activity is built.
		AppSession.getInstance().setCurrentClass(AppSession.getInstance().getChapters().get(0));
		a = Robolectric.buildActivity(DaoYuanActivity.class).setup().get();
		// The grid sits inside the pull-to-refresh wrapper; the inner GridView is kept to read
		// rows and click items.
		grid = (GridView) a.gridRefresh.getRefreshableView();
		waitFor(() -> texts(grid, R.id.tv_name).size() == 3);
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private String stats() {
		return a.statsView.getText().toString();
	}

	/**
	 * Scans today's attendance rows on the server for the student and returns its status. A
	 * student with no row yields "0", which is what an untouched student compares against; after
	 * the leave tap below, 4002 reads "3".
	 */
	private String status(String id) throws Exception {
		JSONArray r = server.filter("attendance", "day", TODAY);
		for (int i = 0; i < r.length(); i++) if (id.equals(r.getJSONObject(i).getString("studentId"))) return r.getJSONObject(i).getString("status");
		return "0";
	}

	/**
	 * Passes the child view with the same index as position and id, so i must be the index of a
	 * laid-out child.
	 */
	private static void tapRow(ListView list, int i) {
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void daysGridSetsOneStatusAndPullReloads() throws Exception {
		assertEquals("三年级一班", ((TextView) a.findViewById(R.id.ad_tv_bj)).getText().toString());
		assertEquals(TODAY, a.dateView.getText().toString());
		assertEquals(Arrays.asList("张小明", "李思雨", "陈浩然"), texts(grid, R.id.tv_name));
		assertEquals("已到/总数:0/3 请假:0", stats());

		// Taps the second student, the one the status check below reads as 4002.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(a.statusDialog.isShowing());
		ListView options = (ListView) a.statusDialog.findViewById(R.id.lv_vdsc_status);
		waitFor(() -> options.getChildCount() == 3);
		assertEquals(Arrays.asList("到园", "未到", "请假"), texts(options, R.id.tv_status_name));
		// The third option stores status 3 and raises the leave count to 1, while the arrived
		// count stays 0.
		tapRow(options, 2);
		waitFor(() -> "已到/总数:0/3 请假:1".equals(stats()));
		assertEquals("3", status("4002"));
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.tv_status).getVisibility());

		// A row written straight into the server's data, marking 4001 with status 1, is only seen
		// after the pull refresh. The refresh raises the arrived count to 1, and the leave set
		// earlier stays.
		server.data.getJSONArray("attendance").put(new JSONObject().put("classId", "301").put("studentId", "4001").put("day", TODAY).put("status", "1"));
		pullDown(a.gridRefresh);
		waitFor(() -> "已到/总数:1/3 请假:1".equals(stats()));
	}

	@Test
	public void batchSetsTickedStudents() throws Exception {
		// Pressing the first button with nothing ticked only shows a toast asking for a selection,
		// so the dialog is opened again for the real run.
		a.findViewById(R.id.ad_btn_plsz).performClick();
		ListView list = (ListView) a.recordDialog.findViewById(R.id.lv_vdrc_record);
		Button all = (Button) a.recordDialog.findViewById(R.id.btn_vdrc_choose_all);
		a.recordDialog.findViewById(R.id.btn_vdrc_daoyuan).performClick();
		waitFor(() -> "请先选择".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.ad_btn_plsz).performClick();
		// Choose-all toggles its own label, so two presses leave every row unticked and the label
		// back where it started.
		all.performClick();
		assertEquals("全不选", all.getText().toString());
		all.performClick();
		assertEquals("全选", all.getText().toString());
		waitFor(() -> list.getChildCount() == 3);
		// Ticking rows 0 and 2 and pressing the second button gives 4001 and 4003 status 2, and
		// leaves 4002 with no row at all.
		tapRow(list, 0);
		tapRow(list, 2);
		a.recordDialog.findViewById(R.id.btn_vdrc_weidao).performClick();
		waitFor(() -> "2".equals(status("4003")));
		assertEquals("2", status("4001"));
		assertEquals("0", status("4002"));

		a.findViewById(R.id.ad_btn_plsz).performClick();
		// One choose-all press ticks all three, and the first button then marks every student,
		// giving 3 of 3 arrived.
		all.performClick();
		a.recordDialog.findViewById(R.id.btn_vdrc_daoyuan).performClick();
		waitFor(() -> "已到/总数:3/3 请假:0".equals(stats()));
	}

	@Test
	public void calendarPicksAnotherDayAndRefusesLaterDays() throws Exception {
		a.findViewById(R.id.ad_ll_rl).performClick();
		// The calendar is taken from the latest popup window the application showed after the date
		// bar was tapped.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		KCalendar cal = (KCalendar) pop.findViewById(R.id.popupwindow_calendar);
		TextView title = (TextView) pop.findViewById(R.id.popupwindow_calendar_month);
		YearMonth now = YearMonth.now(), before = now.minusMonths(1), after = now.plusMonths(1);
		// The title is year, 年, month number, 月, with no zero padding, so September 2024 reads
		// 2024年9月.
		assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", title.getText().toString());
		pop.findViewById(R.id.popupwindow_calendar_last_month).performClick();
		assertEquals(before.getYear() + "年" + before.getMonthValue() + "月", title.getText().toString());
		// a grey day of the next month moves the calendar on, one of the month before moves it back
		cal.findViewWithTag(now.atDay(1).toString()).performClick();
		// Days are looked up by their ISO date string as the view tag, so a day outside the shown
		// month can still be found and clicked.
		assertEquals(now.getMonthValue(), cal.getMonth());
		cal.findViewWithTag(before.atEndOfMonth().toString()).performClick();
		assertEquals(before.getMonthValue(), cal.getMonth());

		while (cal.getCurrentYear() * 12 + cal.getMonth() > 2024 * 12 + 9) pop.findViewById(R.id.popupwindow_calendar_last_month).performClick();
		// The loop above stepped back while year*12+month exceeded 2024*12+9 = 24297, so it stops
		// on September 2024; from October 2024 (24298) it takes exactly one step.
		cal.findViewWithTag("2024-09-02").performClick();
		pop.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		waitFor(() -> "2024-09-02".equals(a.dateView.getText().toString()));
		// These counts come from the stored rows for that day, not from today's, so they differ
		// from the fresh state.
		assertEquals("已到/总数:1/3 请假:1", stats());

		a.findViewById(R.id.ad_ll_rl).performClick();
		while (cal.getCurrentYear() * 12 + cal.getMonth() < after.getYear() * 12 + after.getMonthValue()) pop.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		// After stepping forward to next month, its 15th is always later than today, so confirming
		// shows the refusal toast and selectedTime keeps the earlier pick.
		cal.findViewWithTag(after.atDay(15).toString()).performClick();
		pop.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		waitFor(() -> "不能选择晚于今天的日期".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2024-09-02", DaoYuanActivity.formatDate(a.selectedTime));
	}
}

/*
 * Tests the assignment screen end to end against the test server. setUp logs in, makes the first
 * class current, and marks external storage as mounted with free space. downloadAndOpen uses the
 * home list adapter's download and open buttons to get the real launch intent, and open builds
 * ChooseActivity from that intent and waits for the student grid. downloadAnswers works the
 * new-answers dialog. The tests cover status refresh, answer download into the local database,
 * batch correction, upload with an offline check, deletion, and offline refusals.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.model.AssignmentStatus;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.QuestionAnswer;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.AssignmentListAdapter;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {
	private SchoolServer server;
	private ChooseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass((ClassInfo) AppSession.getInstance().getChapters().get(0));
		// External storage is reported as mounted, and its directory is given 100000 blocks in
		// total, free and available.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	/** The home list's row for the assignment: download button, wait for the package, then the open button's intent. */
	static Intent downloadAndOpen(String asmId) throws Exception {
		android.app.Activity app = Robolectric.setupActivity(android.app.Activity.class);
		// Fetches the same assignment list that the home screen shows for class 301, so row
		// indexes match the adapter.
		List list = SessionManager.getClassAssignments("301");
		int row = 0;
		while (!((AssignmentInfo) list.get(row)).getAssignmentId().equals(asmId)) row++;
		AssignmentListAdapter adapter = new AssignmentListAdapter(app, list, new Handler(Looper.getMainLooper()));
		adapter.getView(row, null, new FrameLayout(app)).findViewById(R.id.vila_ib_download).performClick();
		// Waits until the message list is empty and the textbook row exists. Resource files for
		// question 8001 must exist exactly when the id is 7001.
		waitFor(() -> MyApplication.getMessageList().isEmpty() && !MyApplication.getDbHelper().queryResourceFiles("8001", asmId, "2001").isEmpty() == asmId.equals("7001")
				&& MyApplication.getDbHelper().queryTextbook(asmId, "2001", "301") != null);
		Thread.sleep(500); // past the double-click guard
		// getView is called again so that the open button comes from a row bound after the
		// download.
		adapter.getView(row, null, new FrameLayout(app)).findViewById(R.id.vila_ib_open).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	private void open(String asmId) throws Exception {
		activity = Robolectric.buildActivity(ChooseActivity.class, downloadAndOpen(asmId)).setup().get();
		// The grid counts as loaded once it holds three students and the first student's level is
		// no longer 5.
		waitFor(() -> activity.students.size() == 3 && ((StudentInfo) activity.students.get(0)).getLevel() != 5);
		// Leaves the same 500 ms gap before a test's first tap as the one used after the download.
		Thread.sleep(500);
	}

	/**
	 * Holds the active network saved by offline() so that online() can put it back; calling
	 * online() first would set null.
	 */
	private android.net.NetworkInfo network;

	private void offline() {
		network = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Clearing the active network info is how the tests make the app see no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void online() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(network);
	}

	private static String text(android.view.View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void opensAssignmentWithStudentStates() throws Exception {
		open("7001");
		assertEquals("朗读《花的学校》并回答问题", text(activity.findViewById(R.id.aa_tv_name)));
		// The header shows 0 of 2 done, and the new-answers button counts 2.
		assertEquals("班级：三年级一班    完成：0/2", text(activity.findViewById(R.id.aa_tv_class_info)));
		assertEquals("新交2", text(activity.findViewById(R.id.ac_btn_new_come)));
		// the first question's page and its two attachments, unzipped from the package
		assertTrue(new File(CommonUtils.buildOriginalDirectory("2001", "7001", "301") + "/7001/8001/8001.html").exists());
		ListView attachments = activity.findViewById(R.id.aa_lv_fujian);
		assertEquals(2, attachments.getCount());
		// The first tap collapses the attachment list and the second expands it, so its first item
		// can then be clicked.
		activity.findViewById(R.id.viqd_ll_exp).performClick();
		assertEquals(android.view.View.GONE, attachments.getVisibility());
		activity.findViewById(R.id.viqd_ll_exp).performClick();
		shadowOf(attachments).performItemClick(0);
		// Opening the first attachment starts an intent typed text/plain.
		assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
		// grid: two new students first, then the one who has not handed in
		GridView grid = activity.pullRefreshGrid.getRefreshableView();
		assertEquals("张小明", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_sl_name)));
		assertEquals("新交", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_sl_info)));
		assertEquals("陈浩然", text(grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_sl_name)));
	}

	/** New-come dialog: everyone checked; rows tapped in `skip` are unchecked; OK; wait for the downloads. */
	static void downloadAnswers(ChooseActivity activity, int... skip) throws Exception {
		activity.findViewById(R.id.ac_btn_new_come).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.downloadDialog.findViewById(R.id.lv_vddc_class);
		// Every row starts checked and a tap toggles it, so the rows listed in skip are left out.
		for (int row : skip) shadowOf(list).performItemClick(row);
		activity.downloadDialog.findViewById(R.id.btn_vddc_ok).performClick();
		// downloading becomes false only when the chosen students' answers have all been fetched.
		waitFor(() -> !activity.downloading);
	}

	@Test
	public void pullDownRefreshesStatuses() throws Exception {
		open("7001");
		// Sets student 4002's status on the server to 10, so that the refresh has a change to
		// show.
		AssignmentsApiData.status(server, "4002", "10");
		// The listener is invoked directly rather than through a pull gesture on the grid.
		new RefreshListener(activity).onRefresh(activity.pullRefreshGrid);
		waitFor(() -> ((StudentInfo) activity.students.get(1)).getLevel() == 4);
		assertEquals("李思雨", ((StudentInfo) activity.students.get(1)).getStudentName());
	}

	@Test
	public void downloadsSelectedNewAnswers() throws Exception {
		open("7001");
		// Skipping row 1 leaves only student 4001 chosen, so 4002 gets no records and the
		// new-answers count drops from 2 to 1.
		downloadAnswers(activity, 1);
		assertTrue(text(activity.progressInfoText).startsWith("下载张小明的作业:"));
		assertEquals(5, MyApplication.getDbHelper().queryAnswerRecords("8001", "7001", "4001").size());
		assertTrue(MyApplication.getDbHelper().queryAnswerRecords("8001", "7001", "4002").isEmpty());
		// Status 5 must be recorded both in the local answer items and on the server for 4001.
		assertEquals("5", MyApplication.getDbHelper().queryAnswerItems("7001", "4001", "301").getStatusId());
		assertEquals("新交1", text(activity.findViewById(R.id.ac_btn_new_come)));
		assertEquals("5", AssignmentsApiData.stu(server, "4001").getString("statusId"));
	}

	@Test
	public void batchCorrectsThenUploads() throws Exception {
		open("7001");
		downloadAnswers(activity);
		activity.findViewById(R.id.ac_btn_correct_many).performClick();
		// The dialog applies one comment and one rating to every student whose answers were
		// downloaded.
		assertTrue(activity.correctDialog.isShowing());
		activity.feedbackEdit.setText("读得很好");
		activity.ratingBar.setRating(5);
		activity.correctDialog.findViewById(R.id.vdcm_btn_ok).performClick();
		// correctPending counts corrections still being saved; when it reaches zero, both students
		// are waiting for upload.
		waitFor(() -> activity.correctPending == 0 && "待上传2".equals(text(activity.findViewById(R.id.ac_btn_wait_upload))));
		QuestionAnswer first = (QuestionAnswer) MyApplication.getDbHelper().queryResources("7001", "4001").get(0);
		// A rating of 5 is stored as the score 5.0. The last record holds the comment with isPiGai
		// 1, and the local status becomes 7.
		assertEquals("5.0", first.getStudentScore());
		List<AnswerRecord> items = MyApplication.getDbHelper().queryAnswerRecords(first.getQuestionId(), "7001", "4001");
		AnswerRecord comment = items.get(items.size() - 1);
		assertEquals("读得很好", comment.getAnswerItem());
		assertEquals("1", comment.getIsPiGai());
		assertEquals("7", MyApplication.getDbHelper().queryAnswerItems("7001", "4001", "301").getStatusId());

		offline();
		activity.findViewById(R.id.ac_btn_wait_upload).performClick();
		// With the network removed, the upload button only shows the offline toast.
		assertEquals("离线状态不能上传", ShadowToast.getTextOfLatestToast());
		online();
		activity.findViewById(R.id.ac_btn_wait_upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping row 1 changes that row's choice in the upload dialog before OK is pressed.
		shadowOf((ListView) activity.uploadDialog.findViewById(R.id.lv_vduc_class)).performItemClick(1);
		activity.uploadDialog.findViewById(R.id.btn_vduc_ok).performClick();
		// the one sent back moves behind the corrected one, marked sent back
		waitFor(() -> !activity.uploading && ((StudentInfo) activity.students.get(1)).getLevel() == 3);
		// The student now second in the grid must have status 8 on the server. The first keeps
		// level 1, and one student is still waiting.
		assertEquals("8", AssignmentsApiData.stu(server, ((StudentInfo) activity.students.get(1)).getStudentId()).getString("statusId"));
		assertEquals(1, ((StudentInfo) activity.students.get(0)).getLevel());
		assertEquals("待上传1", text(activity.findViewById(R.id.ac_btn_wait_upload)));
	}

	@Test
	public void deletesAssignment() throws Exception {
		open("7001");
		activity.findViewById(R.id.ac_ll_delete).performClick();
		// Deletion happens only after the confirm dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting clears the server record, the local textbook row, the questions, and the cached
		// folder.
		assertNull(server.find("assignments", "assignmentId", "7001"));
		assertNull(MyApplication.getDbHelper().queryTextbook("7001", "2001", "301"));
		assertTrue(MyApplication.getDbHelper().queryQuestions("7001", "2001").isEmpty());
		// The folder name is class 301 followed by assignment 7001, placed under the teacher's
		// cache path.
		assertFalse(new File(CommonUtils.buildCachePath("2001") + "3017001").exists());
	}

	@Test
	public void offlineRefusesDeleteAndDownload() throws Exception {
		open("7001");
		offline();
		activity.findViewById(R.id.ac_ll_delete).performClick();
		assertEquals("离线状态不能删除", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.ac_btn_new_come).performClick();
		assertEquals("离线状态不能下载", ShadowToast.getTextOfLatestToast());
		// While offline, both actions only toast, and the download dialog never opens.
		assertFalse(activity.downloadDialog.isShowing());
	}
}

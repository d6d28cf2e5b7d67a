/*
 * Tests the teacher's grading screen, reached the way a user would reach it. ChooseActivity
 * downloads assignment 7001 and its answers through the ChooseActivityTest helpers. Tapping the
 * first grid cell starts the activity whose intent then builds AnswerActivity. Storage is mounted,
 * free space is registered and media durations are fixed at 3000 ms, so recording, playback and
 * file saving can run. stored reads the database records for the current student, while position
 * and row find a list entry by answer type and isPiGai and build its view. The tests cover opening
 * the student's items, text, voice and photo comments, deleting and sharing, and rating then
 * moving to the next student.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.image.view.PublishActivity;
import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.QuestionAnswer;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {
	private SchoolServer server;
	private AnswerActivity activity;

	/** The assignment screen with every handed-in answer downloaded; 张小明 tapped in the grid. */
	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		AppSession.getInstance().setCurrentClass((ClassInfo) AppSession.getInstance().getChapters().get(0));
		// Mounted storage with registered StatFs space lets the screen read and write answer files
		// under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Every media source reports a 3000 ms duration, so playback can start on any answer
		// audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, ChooseActivityTest.downloadAndOpen("7001")).setup().get();
		// Two new submissions must be listed before their answers are downloaded.
		waitFor(() -> choose.newComeCount == 2);
		ChooseActivityTest.downloadAnswers(choose);
		// The first student's level reaching 2 marks the answer download as finished.
		waitFor(() -> ((StudentInfo) choose.students.get(0)).getLevel() == 2);
		shadowOf((GridView) choose.pullRefreshGrid.getRefreshableView()).performItemClick(0);
		// Runs the main-loop work posted by the grid click, so the started intent is present.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(choose).getNextStartedActivity();
		assertEquals("4001", intent.getStringExtra("stuId"));
		assertEquals(0, intent.getIntExtra("mode", 1));
		activity = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
		View input = activity.findViewById(R.id.aa_et_sendmessage);
		input.requestFocus(); // as the window focuses it on a device
		// The shadow also records the focus, so code that asks for the current focus finds the
		// input.
		shadowOf(activity).setCurrentFocus(input);
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	private List<AnswerRecord> stored() {
		// The query is keyed by the current studentId, so after moving to the next student it
		// returns that student's records.
		return MyApplication.getDbHelper().queryAnswerRecords("8001", "7001", activity.studentId);
	}

	private int position(String type, String isPiGai) {
		// Searches from the end, so the newest match wins, such as a comment just sent after older
		// entries. Returns -1 when nothing matches.
		for (int i = activity.answerList.size() - 1; i >= 0; i--) {
			AnswerRecord r = (AnswerRecord) activity.answerList.get(i);
			if (r.getAnswerType().equals(type) && isPiGai.equals(r.getIsPiGai())) return i;
		}
		return -1;
	}

	private View row(String type, String isPiGai) {
		// A null convertView makes the adapter build and bind a fresh view each time, so clicks
		// run that record's listeners.
		return activity.chatAdapter.getView(position(type, isPiGai), null, activity.chatListView);
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.aa_et_sendmessage)).setText(text);
		activity.findViewById(R.id.aa_btn_send_button).performClick();
	}

	@Test
	public void showsStudentItemsAndOpensThem() throws Exception {
		assertEquals("张小明", ((TextView) activity.findViewById(R.id.aa_tv_msg)).getText().toString());
		assertEquals("朗读《花的学校》并回答问题", ((TextView) activity.findViewById(R.id.aa_tv_name)).getText().toString());
		assertEquals(2, activity.attachments.size());
		// the submit time on top, then the student's five items on the left
		assertEquals(6, activity.answerList.size());
		// Row 1, the first of the student's items, uses view type 1.
		assertEquals(1, activity.chatAdapter.getItemViewType(1));
		assertEquals(4.0f, ((android.widget.RatingBar) activity.findViewById(R.id.aa_rb_dafeng)).getRating(), 0);

		// Type "3" is the student's audio. Clicking it starts playback and records that row's
		// index as playingIndex.
		row("3", "0").findViewById(R.id.fl_left_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isPlaying);
		assertEquals(position("3", "0"), activity.playingIndex);

		row("2", "0").findViewById(R.id.iv_left_image).performClick();
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());
		// The student's image opens in PhotoShowActivity, from a file under 7001/8001, with
		// sharing allowed.
		assertTrue(photo.getStringExtra("restorePath").endsWith("/7001/8001/3.cmimg"));
		assertTrue(photo.getBooleanExtra("canfx", false));

		row("4", "0").findViewById(R.id.iv_left_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(new File(video.getStringExtra("path")).exists());

		// The text item is handed on as a text/plain intent.
		row("5", "0").findViewById(R.id.btn_left_text).performClick();
		assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
	}

	@Test
	public void textCommentsAreSentSplitAndBlankIgnored() {
		View sendButton = activity.findViewById(R.id.aa_btn_send_button);
		((EditText) activity.findViewById(R.id.aa_et_sendmessage)).setText("好");
		assertEquals(View.VISIBLE, sendButton.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.aa_ib_plus).getVisibility());
		send("读得很流利");
		// The student's five records plus this comment make six. isPiGai "1" marks it as the
		// teacher's.
		assertEquals(6, stored().size());
		assertEquals("读得很流利", stored().get(5).getAnswerItem());
		assertEquals("1", stored().get(5).getIsPiGai());
		// Input that is only spaces stores nothing.
		send("   ");
		assertEquals(6, stored().size());
		StringBuilder longText = new StringBuilder();
		// 120 copies of a 10-character string give 1200 characters. These are stored as pieces of
		// 500, 500 and 200, so the count goes from 6 to 9.
		for (int i = 0; i < 120; i++) longText.append("一二三四五六七八九十");
		send(longText.toString());
		assertEquals(9, stored().size());
		assertEquals(500, stored().get(6).getAnswerItem().length());
		// Sending clears the input, which hides the send button again.
		assertEquals(View.GONE, sendButton.getVisibility());
	}

	private void talk(long ms) {
		View bar = activity.findViewById(R.id.aa_ll_recording);
		bar.performLongClick();
		// Moving the start time back by ms makes the recording appear ms long without waiting.
		activity.recordStartTime -= ms;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void voiceCommentByLongPressTooShortDiscarded() {
		activity.findViewById(R.id.aa_ib_voice).performClick();
		// 700 ms is refused as too short. The temporary file is removed and no record is added.
		talk(700);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.backupFile.exists());
		assertEquals(5, stored().size());
		talk(2000);
		AnswerRecord voice = stored().get(5);
		assertEquals("3", voice.getAnswerType());
		// A kept recording is stored as type "3", with a file number that follows the five stored
		// items, giving 6.
		assertEquals("8001/6.cmaud", voice.getAnswerItem());
		assertTrue(new File(activity.getAssignmentAnswerPath() + voice.getAnswerItem()).exists());
	}

	private static File png(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A small real PNG, so the code that decodes the picked or captured image gets valid
			// data.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The device's media provider, which Android asks to scan a file:// camera output before handing it on. */
	public static class MediaProvider extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

		@Override
		public android.os.Bundle call(String authority, String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	@Test
	public void photoCommentsFromCameraAndAlbum() throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		activity.findViewById(R.id.aa_ib_plus).performClick();
		Thread.sleep(510); // past the double-tap guard
		activity.findViewById(R.id.aa_ib_chat_camera).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// The camera output must exist at cropPicPath before the capture result is delivered,
		// because it is then handed to CameraActivity.
		png(StoragePaths.cropPicPath);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(StoragePaths.cropPicPath, camera.getStringExtra("restorePath"));
		// Result code 2 from CameraActivity makes the screen store the image as type "2", numbered
		// 6.
		shadowOf(activity).receiveResult(camera, 2, null);
		assertEquals("8001/6.cmimg", stored().get(5).getAnswerItem());
		assertEquals("2", stored().get(5).getAnswerType());

		activity.findViewById(R.id.aa_ib_plus).performClick();
		activity.findViewById(R.id.aa_ib_chat_xiangce).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File album = png(Environment.getExternalStorageDirectory() + "/DCIM/a.png");
		// The album pick returns a file uri. The image is copied into the answer folder as the
		// next number, 7.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		assertEquals("8001/7.cmimg", stored().get(6).getAnswerItem());
		assertTrue(new File(activity.getAssignmentAnswerPath() + "8001/7.cmimg").exists());
	}

	@Test
	public void deletesOwnCommentAndSharesStudentImage() {
		send("要注意停顿");
		// Long-clicking the teacher's own text comment opens a menu after the looper runs. Item 0
		// deletes the comment, bringing the count back to 5.
		row("1", "1").findViewById(R.id.btn_right_text).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(5, stored().size());

		// Puts a leftover entry into the shared selectedImages list, so the test can see sharing
		// clear it.
		PublishActivity.selectedImages.add(null);
		row("2", "0").findViewById(R.id.iv_left_image).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		assertTrue(PublishActivity.selectedImages.isEmpty());
		ArrayList<?> images = (ArrayList<?>) publish.getSerializableExtra("image_list");
		// The publish screen receives only the one long-clicked image.
		assertEquals(1, images.size());
	}

	@Test
	public void savesRatingAndMovesToNextStudent() throws Exception {
		Thread.sleep(510); // past the double-tap guard
		((android.widget.RatingBar) activity.findViewById(R.id.aa_rb_dafeng)).setRating(2);
		// Saves a score of 2.0 for student 4001, marks the answer corrected with statusId 7, and
		// loads 4002.
		activity.findViewById(R.id.aa_btn_next_button).performClick();
		QuestionAnswer saved = MyApplication.getDbHelper().queryAssignmentsByClass("8001", "7001", "4001");
		assertEquals("2.0", saved.getStudentScore());
		assertEquals("1", saved.getCorrected());
		assertEquals("7", MyApplication.getDbHelper().queryAnswerItems("7001", "4001", "301").getStatusId());
		assertEquals("4002", activity.studentId);
		assertEquals("李思雨", ((TextView) activity.findViewById(R.id.aa_tv_msg)).getText().toString());
		// Pressing back also saves status 7 for the student now shown.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("7", MyApplication.getDbHelper().queryAnswerItems("7001", "4002", "301").getStatusId());
	}
}

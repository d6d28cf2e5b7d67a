/*
 * Exercises the class circle feed, FriendCircleActivity, against the test school server, whose
 * JSON store holds the posts. The tests cover loading and paging, the category dialog, the offline
 * cache, favours, comments, deletion and opening images. Each test logs in, makes the session's
 * first class current, opens the activity and waits until filteredMoments is filled. Rows are then
 * found by post text after forcing a layout, and the server's data is checked or edited through
 * post(). The +h2000dp qualifier runs the tests on a very tall screen.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.photoview.ViewPagerFCActivity;
import com.lornero.xmf.xmft100.ui.adapter.CheckedStudentAdapter;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class FriendCircleActivityTest {
	private SchoolServer server;
	private FriendCircleActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		// The first item of getChapters is cast to ClassInfo and made current; this is the class
		// whose posts the feed filters to.
		AppSession.getInstance().setCurrentClass((ClassInfo) AppSession.getInstance().getChapters().get(0));
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	/**
	 * Builds the activity through its full lifecycle, then waits until at least one post is in
	 * filteredMoments, since the first load completes asynchronously.
	 */
	private void open() throws Exception {
		activity = Robolectric.setupActivity(FriendCircleActivity.class);
		waitFor(() -> activity.filteredMoments.size() > 0);
	}

	/** The shown row of the post with this text. */
	private View row(String content) {
		ListView list = activity.pullRefreshList.getRefreshableView();
		// Idling first applies pending adapter updates; the list is then measured and laid out at
		// 480 by 4000 pixels so rows are created for the posts to search. Returns null when no
		// shown row carries the text, which the delete test relies on.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.content_text);
			// Children without a content_text view give null and are skipped.
			if (t != null && content.equals(t.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up a post in the server's circlePosts by messageId; null means the post is gone. The
	 * checked exception is wrapped so this can be called inside waitFor lambdas.
	 */
	private JSONObject post(String id) {
		try {
			return server.find("circlePosts", "messageId", id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void feedShowsPostsOfTheClassAndPagesUp() throws Exception {
		open();
		// Three posts belong to the current class; posts of other classes are filtered out.
		assertEquals(3, activity.filteredMoments.size());
		View r = row("开学第一天，同学们精神饱满！");
		assertEquals("王丽", text(r, R.id.name));
		assertEquals("日常", text(r, R.id.share_type));
		assertEquals("2024-09-02 08:30", text(r, R.id.date));
		assertEquals("张小明妈妈", text(r, R.id.favuor_name));
		assertEquals(2, ((AdapterView) r.findViewById(R.id.image_content)).getAdapter().getCount());
		ListView comments = r.findViewById(R.id.reply_list);
		assertEquals("孩子很开心", text(comments.getAdapter().getView(0, null, comments), R.id.content));
		// The delete button is visible only on the teacher's own post and gone on the parent's
		// post.
		assertEquals(View.VISIBLE, r.findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, row("小明获得了朗读比赛一等奖").findViewById(R.id.delete).getVisibility());
		// a writer without a portrait keeps the placeholder
		assertEquals(R.drawable.fc_icon, shadowOf(((ImageView) row("小明获得了朗读比赛一等奖").findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());

		// ten more posts: the first page holds the newest ten, pulling up brings the rest
		JSONArray posts = server.data.getJSONArray("circlePosts");
		for (int i = 0; i < 10; i++)
			posts.put(new JSONObject(post("5003").toString()).put("messageId", "70" + i).put("content", "第" + i + "条"));
		// The pull listener is called directly instead of dragging the list; a pull down reloads
		// the first page, which holds the newest ten.
		new PullRefreshListener(activity).onPullDownToRefresh(activity.pullRefreshList);
		waitFor(() -> activity.filteredMoments.size() == 10);
		new PullRefreshListener(activity).onPullUpToRefresh(activity.pullRefreshList);
		// Pulling up adds the remaining three, so the oldest, 5001, ends up last at index 12.
		waitFor(() -> activity.filteredMoments.size() == 13);
		assertEquals("5001", ((CourseInfo) activity.filteredMoments.get(12)).getCourseId());
	}

	@Test
	public void categoryDialogFiltersAndOfflineShowsCachedFirstPage() throws Exception {
		open();
		activity.findViewById(R.id.afc_ll_title).performClick();
		assertTrue(activity.typeChoiceDialog.isShowing());
		ListView types = activity.typeChoiceDialog.findViewById(R.id.lv_vdcc_type);
		// Position 3 of the type list picks the category that appears in brackets in the title;
		// only post 5002 is left.
		types.performItemClick(null, 3, 3);
		waitFor(() -> activity.filteredMoments.size() == 1);
		assertEquals("班级圈(荣誉)", ((TextView) activity.findViewById(R.id.afc_tv_title)).getText().toString());
		assertEquals("5002", ((CourseInfo) activity.filteredMoments.get(0)).getCourseId());

		// offline: the first page of "all" saved by the first load
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TestSession.stop(server);
		open();
		assertEquals(3, activity.filteredMoments.size());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		// 提醒 on the own post's first image: the students tagged in the cache come checked
		((AdapterView) row("开学第一天，同学们精神饱满！").findViewById(R.id.image_content)).performItemClick(null, 0, 0);
		// The intent the feed started is replayed into a real viewer activity so its remind button
		// can be clicked.
		ViewPagerFCActivity viewer = Robolectric.buildActivity(ViewPagerFCActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		viewer.findViewById(R.id.ll_remind).performClick();
		ListView students = ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdrc_class);
		assertEquals(Arrays.asList("4001"), ((CheckedStudentAdapter) students.getAdapter()).getCheckedItems());
	}

	@Test
	public void favourCommentExpandAndDelete() throws Exception {
		// Eleven comments are added to post 5002 before the feed loads; the row shows only 10
		// until reply_more is clicked.
		JSONArray many = post("5002").getJSONArray("comments");
		for (int i = 0; i < 11; i++)
			many.put(new JSONObject().put("messageCommentId", "80" + i).put("userId", "p4001").put("userName", "张小明妈妈")
					.put("comment", "好" + i).put("targetUserId", "0").put("targetUserName", ""));
		open();
		// One reply popup serves every row; it acts on the row whose reply icon was clicked last.
		View popup = activity.replyPopup.getContentView();
		// favour an own post, un-favour the parent's one
		row("今天学习了《花的学校》，请背诵第一段。").findViewById(R.id.reply_icon).performClick();
		popup.findViewById(R.id.favuor).performClick();
		// The row is looked up on every check because the list rebuilds its rows after the favour
		// is saved, and it may be briefly missing.
		waitFor(() -> row("今天学习了《花的学校》，请背诵第一段。") != null && "王丽".equals(text(row("今天学习了《花的学校》，请背诵第一段。"), R.id.favuor_name)));
		assertEquals("2001", post("5003").getJSONArray("favours").getJSONObject(0).getString("userId"));
		row("小明获得了朗读比赛一等奖").findViewById(R.id.reply_icon).performClick();
		popup.findViewById(R.id.favuor_cancle).performClick();
		waitFor(() -> post("5002").optJSONArray("favours").length() == 0);

		// comment: empty text is ignored, then sent
		row("二班秋游");
		row("今天学习了《花的学校》，请背诵第一段。").findViewById(R.id.reply_icon).performClick();
		popup.findViewById(R.id.discuss).performClick();
		View send = activity.inputPopup.getContentView().findViewById(R.id.send_msg);
		// An empty send is ignored and the input popup stays open.
		send.performClick();
		assertTrue(activity.inputPopup.isShowing());
		activity.replyInput.setText("请按时完成");
		send.performClick();
		// Post 5003 starts with one comment, so there are two once the send is saved, the new one
		// last.
		waitFor(() -> post("5003").optJSONArray("comments").length() == 2);
		assertEquals("请按时完成", post("5003").getJSONArray("comments").getJSONObject(1).getString("comment"));

		// expand all comments of the parent's post
		View r = row("小明获得了朗读比赛一等奖");
		assertEquals(10, ((ListView) r.findViewById(R.id.reply_list)).getAdapter().getCount());
		r.findViewById(R.id.reply_more).performClick();
		waitFor(() -> ((ListView) row("小明获得了朗读比赛一等奖").findViewById(R.id.reply_list)).getAdapter().getCount() == 11);

		// delete the parent's comment on the own post
		ListView comments = row("今天学习了《花的学校》，请背诵第一段。").findViewById(R.id.reply_list);
		comments.performItemClick(null, 0, 0);
		// The first item of the comment's dialog deletes it, leaving post 5003 with one comment on
		// the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> post("5003").optJSONArray("comments").length() == 1);

		// delete the own post after confirming
		row("开学第一天，同学们精神饱满！").findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete goes through only after the confirm button; the row then leaves the list and
		// the server no longer has post 5001.
		waitFor(() -> row("开学第一天，同学们精神饱满！") == null);
		assertNull(post("5001"));
	}

	@Test
	public void imageOfOwnPostOpensViewerWithRemind() throws Exception {
		open();
		AdapterView grid = row("开学第一天，同学们精神饱满！").findViewById(R.id.image_content);
		// Position 1 opens the viewer on the second of the post's two images, passing the full
		// list of image URLs, remind allowed for the teacher's own post, and the post's id.
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerFCActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("current_img_position", 0));
		// Image URLs are the server's base URL plus /files/circle/ and the messageId with a
		// 1-based image number; index 1 gives 5001_2.png.
		assertEquals(server.url() + "/files/circle/5001_2.png", ((java.util.List) intent.getSerializableExtra("image_list")).get(1));
		assertTrue(intent.getBooleanExtra("canRemind", false));
		assertEquals("5001", intent.getStringExtra("messageId"));
	}
}

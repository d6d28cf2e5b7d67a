/*
 * Tests the photo pager screens in a SchoolServer session, with the first chapter set as the
 * current class. The remind test builds the extras a feed would send. These are parallel lists of
 * image urls, image numbers and Metric entries, where each Metric's count is the image number and
 * its name holds the ids already reminded. The test opens the remind dialog, ticks one more
 * student and confirms, then checks the server's post record. The second test gives
 * ShowImageActivity and ViewPagerActivity the same extras and checks that both open on the
 * requested page.
 */
package com.lornero.xmf.xmft100.photoview;

import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.Metric;
import com.lornero.xmf.xmft100.ui.ShowImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerFCActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSession.login();
		// Sets the current class before any activity is built.
		AppSession.getInstance().setCurrentClass((ClassInfo) AppSession.getInstance().getChapters().get(0));
	}

	@After
	public void tearDown() {
		TestSession.stop(server);
	}

	private ArrayList<String> urls() {
		// Two images of post 5001, served from the server's circle files.
		return new ArrayList<>(Arrays.asList(server.url() + "/files/circle/5001_1.png", server.url() + "/files/circle/5001_2.png"));
	}

	@Test
	public void remindsCheckedStudentsOnTheShownImage() throws Exception {
		// the extras the feed sends for the first image of the own post 5001
		ArrayList<Metric> images = new ArrayList<>();
		for (int n = 1; n <= 2; n++) {
			Metric m = new Metric();
			// The counts 1 and 2 match the imageNumList entries. Only image 1 already has a
			// reminded id, 4001, and image 2 has none.
			m.setCount(n);
			m.setName(n == 1 ? "4001" : "");
			images.add(m);
		}
		Intent intent = new Intent().putExtra("image_list", urls()).putExtra("imageNumList", new ArrayList<>(Arrays.asList("1", "2")))
				.putExtra("current_img_position", 0).putExtra("canRemind", true).putExtra("messageId", "5001").putExtra("fcImageList", images);
		// setClass makes the intent explicit, pointing at the activity under test.
		ViewPagerFCActivity a = Robolectric.buildActivity(ViewPagerFCActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ViewPagerFCActivity.class)).setup().get();
		a.findViewById(R.id.ll_remind).performClick();
		assertTrue(a.dialog.isShowing());
		// The dialog starts with 4001 ticked, taken from the first Metric's name.
		assertEquals(Arrays.asList("4001"), a.choiceAdapter.getCheckedItems());
		ListView list = a.dialog.findViewById(R.id.lv_vdrc_class);
		// getView builds the view for adapter position 2, and clicking it ticks that student. The
		// expected result shows this is 4003.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		a.dialog.findViewById(R.id.btn_vdrc_ok).performClick();
		waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
		// Image 0's userIds on the server becomes the comma-joined ticked ids, with the earlier id
		// first.
		assertEquals("4001,4003", server.find("circlePosts", "messageId", "5001").getJSONArray("images").getJSONObject(0).getString("userIds"));
	}

	@Test
	public void imagePagersStartAtTheGivenImage() {
		Intent intent = new Intent().putExtra("image_list", urls()).putExtra("current_img_position", 1);
		// Both pager activities take the same image_list and position extras.
		for (Class<? extends android.app.Activity> k : Arrays.asList(ShowImageActivity.class, ViewPagerActivity.class)) {
			android.app.Activity a = Robolectric.buildActivity(k, new Intent(intent).setClass(org.robolectric.RuntimeEnvironment.getApplication(), k)).setup().get();
			ViewPager pager = a.findViewById(R.id.view_pager);
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(1, pager.getCurrentItem());
		}
	}
}

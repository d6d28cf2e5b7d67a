/*
 * Exercises SearchActivity against a logged-in SchoolServer, with search history seeded in the
 * "search_history" preferences before each test. Hot topics and results load in the background, so
 * each check waits on them with waitFor. The tests cover history chips, a paged search whose
 * footer loads the next page, and related categories that open ShowCate3ListActivity. They also
 * cover the tips shown for an empty result, and clearing the input and the history. The preference
 * must be written before the activity is set up, because the chips are already present right after
 * setup.
 */
package com.lornero.xmf.xmft100.ui;

import static com.lornero.xmf.xmft100.LibraryScreens.ids;
import static com.lornero.xmf.xmft100.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.TestSession;

import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SchoolServer server;

	@Before
	public void login() throws Exception {
		server = TestSession.login();
		// History is one comma-terminated string, newest first: "故事,小熊," becomes two chips, which
		// is why the test expects a child count of 2 with "故事" first. commit writes the value
		// before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0).edit().putString("search_history", "故事,小熊,").commit();
	}

	@After
	public void stop() {
		TestSession.stop(server);
	}

	private static boolean shown(SearchActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsHotTopicsAndHistoryAndSearchesPageByPage() throws Exception {
		SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
		assertEquals("故事", ((TextView) a.historyContent.getChildAt(0)).getText().toString());
		assertEquals(2, a.historyContent.getChildCount());
		// Hot topics arrive asynchronously, so the count is polled; the adapter's items are
		// TaskProgress objects and the topic name is read through getStatus.
		waitFor(() -> a.hotSearchAdapter.getCount() == 2);
		assertEquals("儿歌", ((com.lornero.xmf.xmft100.model.TaskProgress) a.hotSearchAdapter.getItem(0)).getStatus());

		a.searchInput.setText("儿歌");
		a.searchButton.performClick();
		// The first page holds 10 results; waiting also for the list to be visible makes sure the
		// result view has replaced the hot-topic view.
		waitFor(() -> a.resultAdapter.getCount() == 10 && shown(a, R.id.as_list_search_result));
		assertEquals(8, a.relatedAdapter.getCount());
		// A positive layout height shows the related list was given a size once its 8 items
		// arrived.
		assertTrue(a.relatedList.getLayoutParams().height > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sh_ll_search_footer).getVisibility());
		// The searched term goes to the front of the stored string: "儿歌," followed by the seeded
		// "故事,小熊,".
		assertEquals("儿歌,故事,小熊,", a.historyPrefs.getString("search_history", ""));

		a.findViewById(R.id.sh_ll_search_footer).performClick();
		// The footer appends the next page, taking 10 entries to 12; the HashSet over their ids
		// then checks that no entry of page two repeats one from page one.
		waitFor(() -> a.resultAdapter.getCount() == 12);
		assertEquals(12, new HashSet<>(ids(a.resultAdapter)).size());
		// The server keeps a per-topic count in its librarySearches records; 7 is the value this
		// test's searches leave there.
		assertEquals(7, server.find("librarySearches", "topicName", "儿歌").getInt("count"));

		// Position 0 of the related list must map to cate3Id "111" named "动物儿歌" in the server's
		// data.
		a.relatedList.performItemClick(null, 0, 0);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowCate3ListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("111", list.getStringExtra("cate3Id"));
		assertEquals("动物儿歌", list.getStringExtra("cate3Name"));
	}

	@Test
	public void aSearchWithoutResultsShowsTheTips() throws Exception {
		SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
		// Tapping a chip runs that search directly; waiting for its single result makes the next
		// search start from the result state rather than the hot-topic view.
		a.historyContent.getChildAt(1).performClick(); // history chip "小熊"
		waitFor(() -> a.resultAdapter.getCount() == 1);
		a.searchInput.setText("恐龙");
		a.searchButton.performClick();
		// With no results, the tips view replaces both the result list and the hot-topic list.
		waitFor(() -> shown(a, R.id.as_ll_tips));
		assertEquals(View.GONE, a.findViewById(R.id.as_list_search_result).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.as_list_hot_search).getVisibility());
	}

	@Test
	public void clearsInputAndHistoryAndEmptyInputCloses() throws Exception {
		SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
		a.searchInput.setText("儿歌");
		// The button label follows the input: "搜索" while text is present and "取消" when it is
		// empty; in the empty state a click finishes the activity, as the end of this test checks.
		assertEquals("搜索", a.searchButton.getText().toString());
		a.clearButton.performClick();
		assertEquals("", a.searchInput.getText().toString());
		assertEquals("取消", a.searchButton.getText().toString());
		assertTrue(shown(a, R.id.as_list_hot_search));

		a.clearHistoryButton.performClick();
		assertEquals("清空历史记录成功", ShadowToast.getTextOfLatestToast());
		// Clearing history empties both the stored string and the chip container.
		assertEquals("", a.historyPrefs.getString("search_history", ""));
		assertEquals(0, a.historyContent.getChildCount());

		a.searchButton.performClick();
		assertTrue(a.isFinishing());
	}
}

/*
 * Tests the course tab (rb_tab2) of Activity_Tabs and the home grid that drives it. They cover
 * subject chips, the newest, time, free and all filters, paging by pulling the scroll view, and
 * opening a course. Each filter reloads from the backend in the background, so titles are read
 * with Browse.column inside awaitEquals, which polls until the text matches. Two tests run on
 * their own backend. One sets pageSize 3, so the four courses span two pages. The other drops a
 * course and prices all the rest, so one chip and the free filter match nothing.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
	/**
	 * The four titles of the shared data in the tab's default order; allcoursebtn brings the list
	 * back to exactly this.
	 */
	private static final String ALL = "证券市场基础知识精讲\n证券交易实务\n基金法律法规精讲\n私募股权投资基金入门\n";

	@After
	public void tearDown() {
		Browse.sharedBackend();
	}

	@Test
	public void subjectChipsAndFiltersChooseTheCoursesAndATapOpensOne() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		tabs.findViewById(R.id.rb_tab2).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List);
		Browse.awaitEquals(ALL, () -> Browse.column(list, R.id.titleText));
		GridView chips = (GridView) tabs.findViewById(R.id.subgriview);
		assertEquals("证券市场\n证券交易\n基金法律\n私募股权\n", Browse.rows(chips));
		// The chip at position 2 is the third subject; only the third course in ALL belongs to it.
		chips.performItemClick(chips.getChildAt(2), 2, 2);
		Browse.awaitEquals("基金法律法规精讲\n", () -> Browse.column(list, R.id.titleText));
		// Newest and time each give all four courses, in two different orders, so the order itself
		// shows which filter the list obeys.
		tabs.findViewById(R.id.btnnewest).performClick();
		Browse.awaitEquals("私募股权投资基金入门\n证券交易实务\n证券市场基础知识精讲\n基金法律法规精讲\n",
				() -> Browse.column(list, R.id.titleText));
		tabs.findViewById(R.id.btntime).performClick();
		Browse.awaitEquals("基金法律法规精讲\n私募股权投资基金入门\n证券市场基础知识精讲\n证券交易实务\n",
				() -> Browse.column(list, R.id.titleText));
		tabs.findViewById(R.id.mianfei).performClick();
		Browse.awaitEquals("证券市场基础知识精讲\n私募股权投资基金入门\n", () -> Browse.column(list, R.id.titleText));
		tabs.findViewById(R.id.allcoursebtn).performClick();
		Browse.awaitEquals(ALL, () -> Browse.column(list, R.id.titleText));
		// Row 1 is the second course, so courseId 2 is sent; offline, the same tap starts no
		// activity.
		Browse.tap(list, 1);
		assertEquals(2, shadowOf(tabs).getNextStartedActivity().getIntExtra("courseId", 0));

		Browse.offline();
		Browse.tap(list, 1);
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void homeGridChoosesTheFilterAndSearchBoxOpensSearch() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		GridView grid = (GridView) tabs.findViewById(R.id.Myapp_Gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0); // 免费
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List);
		Browse.awaitEquals("证券市场基础知识精讲\n私募股权投资基金入门\n", () -> Browse.column(list, R.id.titleText));
		// Choosing a home-grid item also moves the pager to page 1, the course tab, and applies
		// that filter there.
		assertEquals(1, ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 最新
		Browse.awaitEquals("私募股权投资基金入门\n证券交易实务\n证券市场基础知识精讲\n基金法律法规精讲\n",
				() -> Browse.column(list, R.id.titleText));

		tabs.findViewById(R.id.seachtwo).performClick();
		assertEquals(Activity_Search.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void coursesPageByPullUp() throws Exception {
		// With pageSize 3 the first load shows three titles. A pull from the end adds page 2 with
		// the fourth title, and the next pull toasts the last-page text. A pull from the top
		// reloads page 1 alone.
		Browse.ownBackend(d -> d.addProperty("pageSize", 3));
		Activity_Tabs tabs = Browse.tabs();
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List);
		PullToRefreshScrollView view = (PullToRefreshScrollView) tabs.findViewById(R.id.pull_refresh_scrollview);
		tabs.findViewById(R.id.rb_tab2).performClick();
		Browse.awaitEquals("证券市场基础知识精讲\n证券交易实务\n基金法律法规精讲\n", () -> Browse.column(list, R.id.titleText));
		Browse.pull(view, true);
		Browse.awaitEquals(ALL, () -> Browse.column(list, R.id.titleText));
		Browse.pull(view, true);
		Browse.awaitEquals("已经是最后一页", Browse::toast);
		Browse.pull(view, false);
		Browse.awaitEquals("证券市场基础知识精讲\n证券交易实务\n基金法律法规精讲\n", () -> Browse.column(list, R.id.titleText));
		Browse.pull(view, true); // the next page after a reload is page 2 again
		Browse.awaitEquals(ALL, () -> Browse.column(list, R.id.titleText));
	}

	@Test
	public void aFilterWithNoCoursesEmptiesTheListAndAFailedPageEndsThePull() throws Exception {
		Browse.ownBackend(d -> { // no free course, and none of the subject 基金法律法规
			// Index 2 is the third course, the only one in the chip-2 subject, so that chip later
			// matches nothing.
			d.getAsJsonArray("courses").remove(2);
			d.getAsJsonArray("courses").forEach(c -> c.getAsJsonObject().addProperty("price", 100));
		});
		Activity_Tabs tabs = Browse.tabs();
		tabs.findViewById(R.id.rb_tab2).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List);
		PullToRefreshScrollView view = (PullToRefreshScrollView) tabs.findViewById(R.id.pull_refresh_scrollview);
		Browse.awaitEquals("证券市场基础知识精讲\n证券交易实务\n私募股权投资基金入门\n", () -> Browse.column(list, R.id.titleText));
		GridView chips = (GridView) tabs.findViewById(R.id.subgriview);
		chips.performItemClick(chips.getChildAt(2), 2, 2);
		// An empty result must clear the old rows rather than keep them, so the column becomes the
		// empty string.
		Browse.awaitEquals("", () -> Browse.column(list, R.id.titleText));
		tabs.findViewById(R.id.allcoursebtn).performClick();
		Browse.awaitEquals("证券市场基础知识精讲\n证券交易实务\n私募股权投资基金入门\n", () -> Browse.column(list, R.id.titleText));
		tabs.findViewById(R.id.mianfei).performClick();
		Browse.awaitEquals("", () -> Browse.column(list, R.id.titleText));
		assertEquals("无相关课程...", Browse.toast());

		System.setProperty("dgjrexam.server", "http://127.0.0.1:1"); // tearDown points back at the shared backend
		// A pull-up whose page request fails must still end the refresh; the test waits only for
		// isRefreshing to turn false.
		Browse.pull(view, true);
		TestSupport.await(() -> !view.isRefreshing());
	}
}

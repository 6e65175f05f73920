/*
 * Tests the exam tab of Activity_Tabs: pager page 3, reached through rb_tab4. Its sliding menu
 * lists professions. Picking one stores subName and opens Activity_Sliding_Content, and picking a
 * subject there stores subjectId and finishes that screen. When the tabs resume, the tab loads
 * that subject's exam points into an expandable list. The tiles in frameLayout_two each start a
 * practice or history screen with extras built from the stored subject and its chapters. setUp
 * logs user 10001 in before each test, and the longer await here gives the tabs up to 30 seconds.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.talneren.TestSupport;
import com.talneren.entivity.CheckLevelsEntiviry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The exam tab: profession and subject from the sliding menu, the test centre's exam points, the tiles. */
@RunWith(RobolectricTestRunner.class)
public class ExamTabTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Starts the servers and stores the user id and name in prefs before any activity is built, so
	 * the tabs read them on creation.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		app.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 10001).commit();
		app.getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", "演示学员").commit();
	}

	/** Opens the exam tab of the main tabs and waits for the sliding menu's professions. */
	static ActivityController<Activity_Tabs> examTab() {
		// setup drives the activity to resumed; the wait ends once the menu's professions have an
		// adapter and both rows of the shared data are laid out.
		ActivityController<Activity_Tabs> ctl = Robolectric.buildActivity(Activity_Tabs.class).setup();
		ctl.get().findViewById(R.id.rb_tab4).performClick();
		final ListView professions = (ListView) ctl.get().findViewById(R.id.sliding_ListView);
		await(() -> professions.getAdapter() != null && professions.getChildCount() == 2);
		return ctl;
	}

	static ExpandableListView points(Activity_Tabs tabs, int groups) {
		final ExpandableListView list = (ExpandableListView) tabs.findViewById(R.id.extend_list);
		// With every group collapsed, the child count equals the number of chapters, so this waits
		// for the given subject's groups to be shown.
		await(() -> list.getExpandableListAdapter() != null && list.getChildCount() == groups);
		return list;
	}

	/** TestSupport.await with more room: driving the main tabs takes seconds on a busy machine. */
	static void await(java.util.function.BooleanSupplier condition) {
		// Polls every 50 ms, idling the main looper between checks so posted callbacks and replies
		// can run, and fails with "timed out" after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			TestSupport.idle(50);
		}
	}

	@Test
	public void chooseProfessionAndSubjectShowsItsExamPoints() throws Exception {
		ActivityController<Activity_Tabs> ctl = examTab();
		Activity_Tabs tabs = ctl.get();
		View menu = tabs.findViewById(R.id.sliding_layout);
		ViewPager pages = (ViewPager) tabs.findViewById(R.id.viewpage);
		assertTrue(menu.isShown());
		tabs.findViewById(R.id.back_WangXiao).performClick(); // the menu's header: back to the home page
		TestSupport.idle(50);
		// Back from the menu lands on page 0 and hides the menu; tapping the exam tab again shows
		// page 3 and the menu.
		assertEquals(0, pages.getCurrentItem());
		assertFalse(menu.isShown());
		tabs.findViewById(R.id.rb_tab4).performClick();
		TestSupport.idle(50);
		assertEquals(3, pages.getCurrentItem());
		assertTrue(menu.isShown());
		// no subject chosen yet: no exam points, and the study card opens nothing
		assertNull(((ExpandableListView) tabs.findViewById(R.id.extend_list)).getExpandableListAdapter());
		tabs.findViewById(R.id.study_gallery).performClick();
		assertNull(shadowOf(tabs).getNextStartedActivity());

		ListView professions = (ListView) tabs.findViewById(R.id.sliding_ListView);
		String names = TestSupport.texts(professions);
		assertTrue(names, names.contains("证券从业资格") && names.contains("基金从业资格"));
		// Position 1 is the second profession; its name is in subName prefs before the subject
		// screen is even checked.
		professions.performItemClick(professions.getChildAt(1), 1, 1);
		assertEquals("基金从业资格", app.getSharedPreferences("subName", 0).getString("subName", ""));
		Activity_Sliding_Content content = TestSupport.next(tabs);
		TestSupport.idle(50);
		assertFalse(menu.isShown());
		String subjects = TestSupport.texts(content.getWindow().getDecorView());
		assertTrue(subjects, subjects.contains("基金从业资格") && subjects.contains("基金法律法规") && subjects.contains("私募股权投资基金"));
		ListView list = (ListView) content.findViewById(R.id.error_lianXi_listView);
		// The first subject row stores subjectId 203 and finishes the subject screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(content.isFinishing());
		assertEquals(203, app.getSharedPreferences("subjectId", 0).getInt("subjectId", 0));

		// Pausing and resuming makes the tab reload its exam points for the newly stored subject,
		// which has two chapters.
		ctl.pause().resume();
		ExpandableListView points = points(tabs, 2);
		String groups = TestSupport.texts(points);
		assertTrue(groups, groups.contains("第一章 投资基金概述") && groups.contains("第二章 基金的法律法规"));
		// Clicking group 0 expands it, so position 1 becomes that chapter's first child; clicking
		// it sends SubId 203, position 1 and text_Id "311".
		points.performItemClick(points.getChildAt(0), 0, 0);
		TestSupport.idle(50);
		assertTrue(TestSupport.texts(points).contains("基金的概念与特点"));
		points.performItemClick(points.getChildAt(1), 1, 1);
		Intent practice = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Activity_Begin_Exam.class.getName(), practice.getComponent().getClassName());
		Bundle data = practice.getBundleExtra("exam_data");
		assertEquals(203, data.getInt("SubId"));
		assertEquals(1, data.getInt("position"));
		assertEquals("311", data.getString("text_Id"));
	}

	@Test
	public void eachTileOpensItsPracticeMode() throws Exception {
		// Storing subject 201 before the tabs open lets its three chapters load straight away.
		app.getSharedPreferences("subjectId", Context.MODE_PRIVATE).edit().putInt("subjectId", 201).commit();
		Activity_Tabs tabs = examTab().get();
		points(tabs, 3);
		View tiles = tabs.findViewById(R.id.frameLayout_two);
		assertFalse(tiles.isShown());
		// The tiles stay hidden until occupational_classify is clicked.
		tabs.findViewById(R.id.occupational_classify).performClick();
		assertTrue(tiles.isShown());

		assertOpens(tabs, R.id.error_lianxi_layout, Activity_Error_JiLu.class, "错题练习");
		assertOpens(tabs, R.id.error_jilu_layout, Activity_Error_JiLu.class, "错题记录");
		assertOpens(tabs, R.id.lianxi_lishi_layout, Activity_LianXi_LiShi.class, "练习历史");
		assertOpens(tabs, R.id.xiti_collect_layout, Activity_LianXi_LiShi.class, "习题收藏");
		// Each of the four paper tiles sends SubId 201, position 2 and, under text_Id, the
		// subject's whole chapter list of three entries, first chapter first.
		for (int tile : new int[] { R.id.zhenti_mokao_layout, R.id.kaoqian_chongci_layout, R.id.zujuan_mokao_layout, R.id.study_gallery }) {
			Intent paper = assertOpens(tabs, tile, Activity_Begin_Exam.class, null);
			Bundle data = paper.getBundleExtra("exam_data");
			assertEquals(201, data.getInt("SubId"));
			assertEquals(2, data.getInt("position"));
			assertEquals(3, ((List<?>) data.getSerializable("text_Id")).size());
			assertEquals("第一章 证券市场概述", ((CheckLevelsEntiviry) ((List<?>) data.getSerializable("text_Id")).get(0)).getName());
		}
		// the notes tile goes back to the home page
		tabs.findViewById(R.id.xiti_biji_layout).performClick();
		TestSupport.idle(50);
		assertEquals(0, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		assertFalse(tiles.isShown());
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so each call sees only the activity
	 * started by its own click; name is checked only when given.
	 */
	private static Intent assertOpens(Activity_Tabs tabs, int tile, Class<?> screen, String name) {
		tabs.findViewById(tile).performClick();
		Intent i = shadowOf(tabs).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		if (name != null) assertEquals(name, i.getStringExtra("name"));
		return i;
	}
}

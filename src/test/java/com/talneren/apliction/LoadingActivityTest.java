/*
 * Tests the launch path from the LoadingActivity splash. On a first launch, the three-page guide
 * Activity_Loads comes next, and its go button leads to Activity_Tabs. If the "boolean" flag in
 * the "file" preferences is false, the splash goes straight to the tabs after a longer delay.
 * TestSupport.next builds whichever activity the previous one started. idle advances both looper
 * time and real time, so delayed starts fire. assertTabs requires five pages and all five bottom
 * labels.
 */
package com.talneren.apliction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.talneren.TestSupport;
import com.talneren.dgjrexam.Activity_Loads;
import com.talneren.dgjrexam.Activity_Tabs;
import com.talneren.dgjrexam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
	}

	@Test
	public void firstLaunchShowsGuidePagesThenTabs() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// its own text only: no title bar, no player controls
		assertEquals("TextView: 大国匠人", TestSupport.texts(splash.getWindow().getDecorView()).trim());
		// 1100 ms is enough for the splash to start the guide on a first launch.
		TestSupport.idle(1100);
		Activity_Loads guide = TestSupport.next(splash);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpage);
		assertEquals(3, pages.getAdapter().getCount());
		// The go button is on the last page, index 2 of the three.
		pages.setCurrentItem(2);
		TestSupport.idle(100);
		guide.findViewById(R.id.btnGo).performClick();
		Activity_Tabs tabs = TestSupport.next(guide);
		assertTabs(tabs);
	}

	@Test
	public void laterLaunchGoesStraightToTabs() throws Exception {
		// The flag is committed before the splash is built, so the splash sees it when it is
		// created.
		RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("boolean", false).commit();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestSupport.idle(1100);
		// After 1100 ms nothing has started on a later launch; the tabs follow only after 4000 ms
		// more, about 5.1 s in all.
		assertNull(TestSupport.next(splash));
		TestSupport.idle(4000);
		assertTabs(TestSupport.next(splash));
	}

	private static void assertTabs(Activity_Tabs tabs) {
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		assertEquals(5, pager.getAdapter().getCount());
		String bar = TestSupport.texts(tabs.findViewById(R.id.Navigation_menu));
		for (String label : new String[] { "首页", "课程", "资讯", "考试", "我的" })
			assertTrue(bar, bar.contains(label));
	}
}

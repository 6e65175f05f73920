package com.talneren.dgjrexam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.talneren.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExamTabTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 10001).commit();
		c.getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", "演示学员").commit();
	}

	@Test
	public void chooseSubjectShowsExamPoints() throws Exception {
		ActivityController<Activity_Tabs> ctl = Robolectric.buildActivity(Activity_Tabs.class).setup();
		Activity_Tabs tabs = ctl.get();
		tabs.findViewById(R.id.rb_tab4).performClick();
		TestSupport.idle(100);
		final ListView professions = (ListView) tabs.findViewById(R.id.sliding_ListView);
		TestSupport.await(() -> professions.getAdapter() != null && professions.getAdapter().getCount() == 2);
		System.out.println(TestSupport.texts(tabs.getWindow().getDecorView()));
		professions.performItemClick(null, 0, 0);
		Activity_Sliding_Content content = TestSupport.next(tabs);
		System.out.println(TestSupport.texts(content.getWindow().getDecorView()));
		ListView subjects = (ListView) content.findViewById(R.id.error_lianXi_listView);
		subjects.performItemClick(null, 0, 0);
		assertTrue(content.isFinishing());
		ctl.pause().resume();
		final ExpandableListView points = (ExpandableListView) tabs.findViewById(R.id.extend_list);
		TestSupport.await(() -> points.getExpandableListAdapter() != null);
		TestSupport.idle(100);
		System.out.println(TestSupport.texts(tabs.getWindow().getDecorView()));
	}

	@Test
	public void laterLaunchWithSubject() throws Exception {
		com.talneren.util.HttpManager.list = new java.util.ArrayList<>();
		RuntimeEnvironment.getApplication().getSharedPreferences("subjectId", Context.MODE_PRIVATE).edit().putInt("subjectId", 201).commit();
		ActivityController<Activity_Tabs> ctl = Robolectric.buildActivity(Activity_Tabs.class).setup();
		Activity_Tabs tabs = ctl.get();
		tabs.findViewById(R.id.rb_tab4).performClick();
		TestSupport.idle(2000);
		System.out.println("LATER\n" + TestSupport.texts(tabs.findViewById(R.id.extend_list)));
	}
}

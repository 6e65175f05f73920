/*
 * Tests the course screen, Activity_PlayVideo, which is opened with a courseId extra. Its first
 * layout opens the introduction, Activity_Course, which shows a title, a teacher line and an HTML
 * description in a WebView. Its second layout opens the list of bound courses, Activity_CourKe.
 * Every test builds the screen through course(), which starts the servers first. The first test
 * runs on its own backend, which gives course 1 bound courses, and tearDown points the app back at
 * the shared backend after each test.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talneren.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseInfoTest {
	/**
	 * Runs after every test; sharedBackend returns at once when no own backend was started, so
	 * tests on the shared data pass through it harmlessly.
	 */
	@After
	public void tearDown() {
		Browse.sharedBackend();
	}

	@Test
	public void courseIntroductionAndBoundCoursesOpenFromTheCourse() throws Exception {
		// Course 1 is the first entry in courses; giving it "bound":[2,3] makes the bound list
		// show courses 2 and 3 in that order.
		Browse.ownBackend(d -> d.getAsJsonArray("courses").get(0).getAsJsonObject().add("bound", JsonParser.parseString("[2,3]")));
		Activity_PlayVideo course = course(1);
		course.findViewById(R.id.layoutOne).performClick();
		Activity_Course intro = TestSupport.next(course);
		TextView title = (TextView) intro.findViewById(R.id.courseTitle);
		Browse.awaitEquals("证券市场基础知识精讲", () -> title.getText().toString());
		assertEquals("讲师:王明 ", ((TextView) intro.findViewById(R.id.courseTeacher)).getText().toString());
		// The description reaches the WebView through loadDataWithBaseURL, so the shadow's last
		// loaded data holds the HTML to search.
		String html = shadowOf((WebView) intro.findViewById(R.id.vWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("系统讲解证券市场的概念"));

		course.findViewById(R.id.layoutTwo).performClick();
		Activity_CourKe bound = TestSupport.next(course);
		ListView list = (ListView) bound.findViewById(R.id.curriclist);
		Browse.awaitEquals("证券交易实务\n基金法律法规精讲\n", () -> Browse.column(list, R.id.textTitle));
		assertEquals("课时：2\n课时：4\n", Browse.column(list, R.id.lessionnum));
		assertEquals("讲师：李华 \n讲师：张伟 王明 \n", Browse.column(list, R.id.teacherName));
		// Position 1 is the second bound row, course 3, as the courseId extra shows; the bound
		// list finishes itself once it has started the course.
		Browse.tap(list, 1);
		assertEquals(3, shadowOf(bound).getNextStartedActivity().getIntExtra("courseId", 0));
		assertTrue(bound.isFinishing());
	}

	@Test
	public void aCourseWithoutBoundCoursesSaysSoAndTheIntroductionNeedsTheNetwork() throws Exception {
		// Course 3 has no bound courses in the shared data, so the list only toasts and never gets
		// an adapter.
		Activity_PlayVideo course = course(3);
		course.findViewById(R.id.layoutTwo).performClick();
		Activity_CourKe bound = TestSupport.next(course);
		TestSupport.await(() -> "暂无相关课程...".equals(Browse.toast()));
		assertNull(((ListView) bound.findViewById(R.id.curriclist)).getAdapter());

		// Offline, the introduction toasts the network message and courseTitle is absent from the
		// view tree.
		Browse.offline();
		course.findViewById(R.id.layoutOne).performClick();
		Activity_Course intro = TestSupport.next(course);
		assertEquals("网络不可用,请检测网络设置！", Browse.toast());
		assertNull(intro.findViewById(R.id.courseTitle));
	}

	@Test
	public void boundCoursesCloseTheProgressWhenTheRequestFails() throws Exception {
		Activity_PlayVideo course = course(1);
		TestSupport.unreachable(() -> {
			course.findViewById(R.id.layoutTwo).performClick();
			TestSupport.next(course);
			TestSupport.await(() -> "获取数据失败...".equals(Browse.toast()));
		});
		// The latest dialog is the one the bound list showed while it loaded; it must be dismissed
		// even though the request failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Starts the servers and builds the course screen through setup, so the activity is created,
	 * started and resumed before it is returned.
	 */
	private static Activity_PlayVideo course(int courseId) throws Exception {
		TestSupport.servers();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_PlayVideo.class).putExtra("courseId", courseId);
		return Robolectric.buildActivity(Activity_PlayVideo.class, open).setup().get();
	}
}

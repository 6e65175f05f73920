/*
 * Exercises the course search screen opened from the home tab. A keyword plus the keyboard's
 * search key queries the stub backend, lists course titles and teachers, and stores the keyword in
 * DataSet under "search". Stored keywords reappear as history chips on later openings until the
 * delete button clears both the chips and the stored rows. One test feeds a reply straight into
 * readJsonData to check the subject column, then runs a search under TestSupport.unreachable. The
 * separate course-search screen is checked to answer every keyword with the no-videos toast.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talneren.TestSupport;
import com.talneren.database.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void keywordsFindCoursesAndStayAsHistoryChipsUntilCleared() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		Activity_Search search = open(tabs);
		ListView results = (ListView) search.findViewById(R.id.searchList);
		// Browse.column joins one text view's value per row, each followed by a newline, so two
		// courses give two lines.
		type(search, "基金");
		Browse.awaitEquals("基金法律法规精讲\n私募股权投资基金入门\n", () -> Browse.column(results, R.id.titleText));
		assertEquals("讲师：张伟 王明 \n讲师：张伟 \n", Browse.column(results, R.id.textupdata));
		type(search, "证券");
		Browse.awaitEquals("证券市场基础知识精讲\n证券交易实务\n", () -> Browse.column(results, R.id.titleText));
		// Tapping the second result starts the course screen with that course's id (2) and
		// finishes the search screen.
		Browse.tap(results, 1);
		assertEquals(2, shadowOf(search).getNextStartedActivity().getIntExtra("courseId", 0));
		assertTrue(search.isFinishing());

		// Reopening shows both earlier keywords as chips in the order they were searched.
		search = open(tabs);
		GridView chips = (GridView) search.findViewById(R.id.search_histry);
		assertEquals("基金\n证券\n", Browse.rows(chips));
		// Tapping a chip runs the same search again.
		chips.performItemClick(chips.getChildAt(0), 0, 0);
		ListView again = (ListView) search.findViewById(R.id.searchList);
		Browse.awaitEquals("基金法律法规精讲\n私募股权投资基金入门\n", () -> Browse.column(again, R.id.titleText));
		// Delete empties the visible chips and the stored "search" rows. A screen opened
		// afterwards has no history adapter at all.
		search.findViewById(R.id.delete_Image).performClick();
		TestSupport.idle(50);
		assertEquals("", Browse.rows(chips));
		assertEquals(0, DataSet.selectName("search").size());
		assertNull(((GridView) open(tabs).findViewById(R.id.search_histry)).getAdapter());
	}

	@Test
	public void anEmptySearchAsksNothingAndKeepsNoHistory() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		Activity_Search search = open(tabs);
		// An empty keyword sends no request and stores nothing, so the result list never gets an
		// adapter.
		type(search, "");
		TestSupport.idle(300);
		assertNull(((ListView) search.findViewById(R.id.searchList)).getAdapter());
		assertEquals(0, DataSet.selectName("search").size());
	}

	@Test
	public void everySubjectShowsAndAFailedSearchClosesTheDialog() throws Exception {
		Activity_Search search = open(Browse.tabs());
		ListView results = (ListView) search.findViewById(R.id.searchList);
		// a reply whose first course has no subject and whose second has two
		search.readJsonData("{\"success\":true,\"entity\":{\"totalPage\":1,\"courseList\":["
				+ "{\"courseId\":7,\"name\":\"甲\",\"logo\":\"\",\"teacherList\":[],\"subjectList\":[]},"
				+ "{\"courseId\":8,\"name\":\"乙\",\"logo\":\"\",\"teacherList\":[],\"subjectList\":[\"证券\",\"基金\"]}]}}");
		TestSupport.idle(50);
		assertEquals("分类：\n分类：证券 基金 \n", Browse.column(results, R.id.keshifenlei));

		// Under TestSupport.unreachable the search ends with the timeout toast, and the loading
		// dialog must be dismissed.
		TestSupport.unreachable(() -> {
			type(search, "基金");
			Browse.awaitEquals("网络连接超时！", Browse::toast);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void courseSearchStubAnswersNoVideos() throws Exception {
		Activity_CourseSeach search = Robolectric.buildActivity(Activity_CourseSeach.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.courseseachtext);
		box.setText("基金");
		// The keyboard's search action triggers the lookup, which answers with the no-videos
		// toast. Clear empties the box and cancel finishes the screen.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("无相关视频", Browse.toast());
		search.findViewById(R.id.claentext).performClick();
		assertEquals("", box.getText().toString());
		search.findViewById(R.id.cancel).performClick();
		assertTrue(search.isFinishing());
	}

	/** The search screen as the home tab's search icon opens it. */
	private static Activity_Search open(Activity_Tabs tabs) throws Exception {
		// The search screen is started by the tab screen, so it is taken from its started
		// activities and given time to set up.
		tabs.findViewById(R.id.image_lishi).performClick();
		Activity_Search search = TestSupport.next(tabs);
		TestSupport.idle(50);
		return search;
	}

	/** Types the keyword and presses the keyboard's search key. */
	private static void type(Activity_Search search, String keyword) {
		EditText box = (EditText) search.findViewById(R.id.searchedittext);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}

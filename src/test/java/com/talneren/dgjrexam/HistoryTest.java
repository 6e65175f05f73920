/*
 * Tests Activity_LianXi_LiShi, whose "name" extra picks the mode: practice history, favourite
 * questions or notes. The backend keeps its records across tests, so tests that need a known list
 * register a fresh user first. They then post records or favourites straight to the backend before
 * the screen opens. open() waits until rows come or the empty layout shows. A favourite opens
 * Activity_Error_Data_fenx. There, unfavouriting is checked both against the backend and against a
 * reload of the list.
 */
package com.talneren.dgjrexam;

import static com.talneren.TestSupport.await;
import static com.talneren.TestSupport.next;
import static com.talneren.dgjrexam.ExamFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talneren.util.Address;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Practice history in its three modes (Activity_LianXi_LiShi) and a favourite question's analysis (Activity_Error_Data_fenx). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Each test needs the servers up before it registers users or opens screens.
	 */
	@Before
	public void servers() throws Exception {
		com.talneren.TestSupport.servers();
	}

	static ActivityController<Activity_LianXi_LiShi> open(String mode) {
		ActivityController<Activity_LianXi_LiShi> c = Robolectric.buildActivity(Activity_LianXi_LiShi.class,
				new Intent().putExtra("name", mode)).setup();
		// Either outcome ends the wait: some rows for a mode with data, or the visible null_layout
		// for one without.
		await(() -> rows(c.get()) > 0 || c.get().findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		return c;
	}

	static ListView list(Activity_LianXi_LiShi a) {
		return (ListView) a.findViewById(R.id.error_lianXi_listView);
	}

	static int rows(Activity_LianXi_LiShi a) {
		// Footer views such as a load-more row count in the adapter, so they are taken off; with
		// no adapter yet the count is 0.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount() - list(a).getFooterViewsCount();
	}

	static String row(Activity_LianXi_LiShi a, int i) {
		return text(ExamFixture.row(list(a), i), R.id.title_textView);
	}

	@Test
	public void practiceHistoryOpensARecordsAnalysis() throws Exception {
		int user = ExamFixture.newUser(201);
		// The record for subject 201 holds two answers, and the one for subject 203 must not show,
		// so history lists one row whose analysis shows two questions.
		String record = ExamFixture.submit(user, 201, 1001, "A", 1002, "B");
		ExamFixture.submit(user, 203, 1101, "A"); // another subject
		Activity_LianXi_LiShi history = open("练习历史").get();
		assertEquals("练习历史", text(history, R.id.title_name));
		assertEquals(1, rows(history));
		assertEquals("练习", row(history, 0));
		list(history).performItemClick(ExamFixture.row(list(history), 0), 0, 0);
		CopyOfActivity_ZhuanXiang copy = next(history);
		assertEquals(record, copy.getIntent().getStringExtra("id"));
		await(() -> text(copy, R.id.zong_ti_numbercopy).equals("共2题"));
	}

	@Test
	public void favouriteQuestionsOpenTheirAnalysisAndCanBeUnfavourited() throws Exception {
		int user = ExamFixture.newUser(201);
		// Favourites questions 1001 and 1006 for subject 201; rows saved in the same second may
		// come in either order, so the row is looked up by its title.
		ExamFixture.http(Address.getTestCollectUrl(user, 1001, 201), null);
		ExamFixture.http(Address.getTestCollectUrl(user, 1006, 201), null);
		ActivityController<Activity_LianXi_LiShi> c = open("习题收藏");
		Activity_LianXi_LiShi favs = c.get();
		assertEquals(2, rows(favs));
		int r = ExamFixture.find(list(favs), "按股东享有权利的不同");
		list(favs).performItemClick(ExamFixture.row(list(favs), r), r, r);
		Activity_Error_Data_fenx one = next(favs);
		await(() -> text(one, R.id.sure_answore).length() > 0);
		assertEquals("习题收藏", text(one, R.id.number_one_da));
		assertTrue(text(one, R.id.text_danxuan).startsWith("(多选题)按股东"));
		assertEquals("A,B", text(one, R.id.sure_answore));
		assertEquals("取消收藏", text(one, R.id.collect_image));
		one.findViewById(R.id.collect).performClick();
		await(() -> text(one, R.id.collect_image).equals("收藏习题"));
		// Page 1 of the favourites now holds 1001 and no longer 1006, so the unfavourite reached
		// the backend.
		String left = new JSONObject(ExamFixture.http(Address.getXiTi_Collect_Url(user, 201, 1), null)).getJSONObject("entity").getJSONArray("queryQuestionList").toString();
		assertTrue(left, left.contains("\"id\":1001") && !left.contains("\"id\":1006"));

		synchronized (com.talneren.TestSupport.exam()) { // the reply waits while the first row is tapped
			// Returning to the list starts a reload. While the monitor is held its reply is
			// delayed, so the down and up events below land on the first row of the old list.
			c.pause().stop().restart().start().resume(); // back to the list: it reloads
			View first = list(favs).getChildAt(0);
			long t = SystemClock.uptimeMillis();
			// A real down and up 5 px inside the first row goes through the list's own touch
			// handling, not performItemClick; once the monitor is released the list settles on one
			// row.
			list(favs).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
			list(favs).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, first.getTop() + 5, 0));
			com.talneren.TestSupport.idle(200);
		}
		await(() -> rows(favs) == 1);
		assertTrue(row(favs, 0).startsWith("证券市场按照"));
	}

	@Test
	public void notesListAndEmptyModes() throws Exception {
		ExamFixture.prefs("userId").edit().putInt("id", 10001).commit(); // the data file's notes are this user's
		ExamFixture.prefs("subjectId").edit().putInt("subjectId", 201).commit();
		Activity_LianXi_LiShi notes = open("习题笔记").get();
		assertEquals("习题笔记", text(notes, R.id.title_name));
		assertEquals(1, rows(notes));
		assertTrue(row(notes, 0).startsWith("证券市场按照"));

		// A brand-new user has no practice history, so the empty layout shows.
		ExamFixture.newUser(201);
		Activity_LianXi_LiShi none = open("练习历史").get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.null_layout).getVisibility());
		none.findViewById(R.id.error_bianji_textView).performClick();
		// Two clicks enter edit mode and leave it, so the label returns to the edit text.
		none.findViewById(R.id.error_bianji_textView).performClick(); // edit, then cancel
		assertEquals("编辑", text(none, R.id.error_bianji_textView));
		// Favourites are empty for the new user too, and that mode also toasts its empty message.
		assertEquals(View.VISIBLE, open("习题收藏").get().findViewById(R.id.null_layout).getVisibility());
		assertEquals("你还没有收藏习题呢", ShadowToast.getTextOfLatestToast());
	}
}

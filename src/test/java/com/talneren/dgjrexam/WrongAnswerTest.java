/*
 * Tests the wrong-answer list screen and the single-question analysis screen under Robolectric
 * against a test server. Each test creates a user and submits answers through ExamFixture, or
 * swaps in its own backend data, then opens the list with open(), which waits until rows appear or
 * the empty layout shows. rows and row read the list back without the load-more footer. The
 * answers kept on the server are read through PracticePaperTest helpers, so the screen and the
 * server are checked together. The paging test swaps the backend and restores the shared one in a
 * finally block.
 */
package com.talneren.dgjrexam;

import static com.talneren.TestSupport.await;
import static com.talneren.TestSupport.next;
import static com.talneren.dgjrexam.ExamFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talneren.TestSupport;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Wrong answers: Activity_Error_JiLu (list, page, remove the chosen, clear all) and Activity_Error_Data_fenx. */
@RunWith(RobolectricTestRunner.class)
public class WrongAnswerTest {

	static Activity_Error_JiLu open() {
		Activity_Error_JiLu a = Robolectric.buildActivity(Activity_Error_JiLu.class,
				new Intent().putExtra("name", "错题记录")).setup().get();
		await(() -> rows(a) > 0 || a.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Rows in the list, without the load-more footer. */
	static int rows(Activity_Error_JiLu a) {
		ListView l = (ListView) a.findViewById(R.id.error_lianXi_listView);
		// The load-more footer is counted by the adapter but is not a wrong answer; before an
		// adapter is set, the count is zero.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	static String row(Activity_Error_JiLu a, int i) {
		return text(ExamFixture.row((ListView) a.findViewById(R.id.error_lianXi_listView), i), R.id.title_textView);
	}

	@Test
	public void listOpenRemoveTheChosenAndClearAll() throws Exception {
		int user = ExamFixture.newUser(201);
		// 1001 A is right, so three wrong answers reach the list.
		ExamFixture.submit(user, 201, 1002, "A", 1003, "A", 1005, "A", 1001, "A");
		ExamFixture.submit(user, 203, 1101, "B"); // another subject's wrong answer stays out of the list
		Activity_Error_JiLu list = open();
		assertEquals("错题记录", text(list, R.id.title_name));
		assertEquals(3, rows(list));
		ListView lv = (ListView) list.findViewById(R.id.error_lianXi_listView);
		int r = ExamFixture.find(lv, "下列不属于证券市场基本功能");
		lv.performItemClick(ExamFixture.row(lv, r), r, r);
		Activity_Error_Data_fenx one = next(list);
		await(() -> text(one, R.id.sure_answore).length() > 0);
		// The analysis screen shows the list's name as its title and hides collect_image.
		assertEquals("错题记录", text(one, R.id.number_one_da));
		assertTrue(text(one, R.id.text_danxuan).startsWith("(单选题)下列不属于"));
		assertEquals("D", text(one, R.id.sure_answore));
		assertTrue(ExamFixture.web(one.findViewById(R.id.error_fenxi)).contains("筹资—投资、定价和资本配置"));
		assertEquals(View.GONE, one.findViewById(R.id.collect_image).getVisibility());

		list.findViewById(R.id.error_bianji_textView).performClick();
		// The button reading 取消 marks edit mode: a row click now selects the row instead of
		// opening it.
		assertEquals("取消", text(list, R.id.error_bianji_textView));
		int r1003 = ExamFixture.find(lv, "证券市场的参与者");
		lv.performItemClick(ExamFixture.row(lv, r1003), r1003, r1003);
		list.findViewById(R.id.error_delete_button).performClick();
		await(() -> rows(list) == 2);
		ExamFixture.find(lv, "股票的基本特征");
		// The server's list drops 1003 as well, not just the screen.
		assertEquals("[1002, 1005]", PracticePaperTest.ids(PracticePaperTest.wrong(user), "id"));

		// Clearing empties both the screen and the server list, and the empty layout and toast
		// appear.
		list.findViewById(R.id.error_clear_button).performClick();
		await(() -> list.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		assertEquals("没有错题记录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
		assertEquals("[]", PracticePaperTest.ids(PracticePaperTest.wrong(user), "id"));
	}

	@Test
	public void moreThanAPageLoadsTheNextPage() throws Exception {
		// a stand-in on a data file with twelve more wrong answers of user 10001 (the shared one never has that many)
		Browse.ownBackend(data -> {
			JsonArray qs = data.getAsJsonArray("questions"), wrong = new JsonArray();
			// Twelve copies of the first question with ids 5000 to 5011, each with a wrong-answer
			// record for user 10001 on subject 201; addTime drops one minute per k (minute 59 −
			// k).
			for (int k = 0; k < 12; k++) {
				JsonObject q = qs.get(0).getAsJsonObject().deepCopy(), w = new JsonObject();
				q.addProperty("id", 5000 + k);
				q.addProperty("content", "错题" + k);
				qs.add(q);
				w.addProperty("id", k + 1);
				w.addProperty("userId", 10001);
				w.addProperty("qstId", 5000 + k);
				w.addProperty("subjectId", 201);
				w.addProperty("addTime", String.format("2015-06-01 10:%02d:00", 59 - k));
				wrong.add(w);
			}
			data.add("wrongAnswers", wrong);
		});
		try {
			ExamFixture.prefs("userId").edit().putInt("id", 10001).commit();
			ExamFixture.prefs("subjectId").edit().putInt("subjectId", 201).commit();
			Activity_Error_JiLu list = open();
			// The first page holds ten rows and shows the load-more button.
			assertEquals(10, rows(list));
			View more = list.findViewById(R.id.loadMoreButton);
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			await(() -> rows(list) == 12);
			// 错题11 has both the highest id and the earliest time, so newest-first order and id
			// order both put it last, in row 11.
			assertEquals("错题11", row(list, 11));
			// The button hides once the last page has loaded.
			assertEquals(View.GONE, more.getVisibility());
		} finally {
			// Runs even when an assertion fails, so later tests get the shared backend back.
			Browse.sharedBackend();
		}
	}

	@Test
	public void analysisMarksTheRightOptionsOfEachKind() throws Exception {
		ExamFixture.newUser(201);
		// Single-choice 1002 (answer D) marks only the fourth row yes; multiple-choice 1008
		// (A,B,C) marks the first three duo and the fourth duo_no.
		assertEquals("[no, no, no, yes]", marks("1002")); // single choice, answer D
		assertEquals("[duo, duo, duo, duo_no]", marks("1008")); // multiple choice, answer A,B,C
	}

	@Test
	public void anAnalysisThatDoesNotLoadClosesItsDialog() throws Exception {
		ExamFixture.newUser(201);
		TestSupport.unreachable(() -> {
			Robolectric.buildActivity(Activity_Error_Data_fenx.class, new Intent().putExtra("qstId", "1002").putExtra("flag", "a")).setup();
			await(() -> "未加载相关数据！".equals(ShadowToast.getTextOfLatestToast()));
			// The idle lets the dialog's dismissal run after the toast before it is checked.
			TestSupport.idle(10);
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		});
	}

	private static String marks(String qstId) {
		Activity_Error_Data_fenx one = Robolectric.buildActivity(Activity_Error_Data_fenx.class,
				new Intent().putExtra("qstId", qstId).putExtra("flag", "a")).setup().get();
		await(() -> text(one, R.id.sure_answore).length() > 0);
		ListView options = (ListView) one.findViewById(R.id.error_list);
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			int res = Shadows.shadowOf(ExamFixture.row(options, i).findViewById(R.id.current_text).getBackground()).getCreatedFromResId();
			// An unknown background resource is printed as its number, so a failure shows the
			// value.
			l.add(res == R.drawable.yes_singleselection ? "yes" : res == R.drawable.no_singleselection ? "no"
					: res == R.drawable.duo_chekd ? "duo" : res == R.drawable.duo_no_singleselection ? "duo_no" : "" + res);
		}
		return l.toString();
	}
}

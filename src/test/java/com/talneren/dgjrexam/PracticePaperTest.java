/*
 * Drives the practice-paper screen in Robolectric against the stubbed subject 201, which has eight
 * questions. The tests answer by tapping option rows, move through the answer sheet, submit, and
 * then compare the report and the server's wrong-question list with the expected scoring. start
 * and byPosition open Activity_Begin_Exam from an "exam_data" bundle in two ways: position 2
 * carries the level list, and position 1 carries a text_Id string. choose reaches each question's
 * option list through the pager adapter's fragments. wrong and ids fetch and sort the server-side
 * record so it can be compared as a string. Each test creates a fresh user first, because the
 * wrong list and the favourites are looked up by that user's id.
 */
package com.talneren.dgjrexam;

import static com.talneren.TestSupport.await;
import static com.talneren.TestSupport.idle;
import static com.talneren.TestSupport.next;
import static com.talneren.dgjrexam.ExamFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.entivity.ExamPointEntity;
import com.talneren.util.Address;
import com.talneren.util.StaticUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Practice paper: Activity_Begin_Exam with its selection fragments, the answer sheet, submit, report. */
@RunWith(RobolectricTestRunner.class)
public class PracticePaperTest {
	// Subject 201 in stubs/exam-data.json: 1001 single A, 1002 single D, 1003 multi ABCD, 1004 judge A,
	// 1005 single D, 1006 multi AB, 1007 single D, 1008 multi ABC.

	/** Started as Activity_Exam's study card does: position 2 with the subject's exam levels and their points. */
	static Activity_Begin_Exam start() throws Exception {
		// Each inner array is a level id followed by its exam-point ids. Level 11 gets points 111
		// and 112, level 12 gets 121, and level 13 gets an empty point list.
		ArrayList<CheckLevelsEntiviry> levels = new ArrayList<CheckLevelsEntiviry>();
		for (int[] lv : new int[][] { { 11, 111, 112 }, { 12, 121 }, { 13 } }) {
			CheckLevelsEntiviry c = new CheckLevelsEntiviry();
			c.setLevelsId(lv[0] + "");
			ArrayList<ExamPointEntity> points = new ArrayList<ExamPointEntity>();
			// k starts at 1 because lv[0] is the level id, not a point. For { 13 } the loop body
			// never runs.
			for (int k = 1; k < lv.length; k++) {
				ExamPointEntity p = new ExamPointEntity();
				p.setId(lv[k]);
				points.add(p);
			}
			c.setExamPointList(points);
			levels.add(c);
		}
		Bundle b = new Bundle();
		b.putInt("10", 10);
		b.putInt("SubId", 201);
		b.putInt("position", 2);
		// The levels travel as one Serializable extra, which an ArrayList of these entities
		// allows, so the screen receives the whole level-to-points structure.
		b.putSerializable("text_Id", levels);
		// setup() runs the activity through create, start and resume, so the paper request is
		// already under way when it returns.
		Activity_Begin_Exam exam = Robolectric.buildActivity(Activity_Begin_Exam.class,
				new Intent().putExtra("exam_data", b)).setup().get();
		// The total-count label stays empty until the paper arrives, so a non-empty label marks
		// the load as done. The extra idle lets the pager build its first pages.
		await(() -> text(exam, R.id.zong_number).length() > 0);
		idle(100);
		return exam;
	}

	/** Opens a subject's paper by its exam-point ids (position 1), as the exam tab does. */
	private static ActivityController<Activity_Begin_Exam> byPosition(int subId, String textId) {
		// This is position 1 with text_Id as a plain string, unlike start(), which puts a
		// serialized level list under the same key.
		Bundle b = new Bundle();
		b.putInt("SubId", subId);
		b.putInt("position", 1);
		b.putString("text_Id", textId);
		return Robolectric.buildActivity(Activity_Begin_Exam.class, new Intent().putExtra("exam_data", b)).setup();
	}

	/** Taps the options of question i: an item click for single/judge, a row click for multiple choice. */
	static void choose(Activity_Begin_Exam exam, int i, String... letters) {
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewPager);
		// The fragment's view must already exist for getView() to be non-null, so question i must
		// have been built by the pager before it is tapped.
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		ListView list = (ListView) f.getView().findViewById(R.id.exma_option);
		for (String l : letters) {
			// Letters map to list positions from 'A', so "C" gives 2.
			int pos = l.charAt(0) - 'A';
			// Single and judge questions react to the list's item click, and multiple choice
			// reacts to the row's own click. Using the wrong one would leave the answer
			// unrecorded.
			if (f instanceof com.talneren.fragment.Fragment_SingleSelection)
				list.performItemClick(ExamFixture.row(list, pos), pos, pos);
			else
				ExamFixture.row(list, pos).performClick();
		}
		idle(10);
	}

	/**
	 * Returns an empty array when the entity has no queryQuestionList. With that, a paper with no
	 * wrong answers still works with ids() and compares as "[]".
	 */
	static JSONArray wrong(int user) throws Exception {
		JSONObject e = new JSONObject(ExamFixture.http(Address.getError_jiLu_Url(user, 201, 1), null)).getJSONObject("entity");
		return e.optJSONArray("queryQuestionList") == null ? new JSONArray() : e.getJSONArray("queryQuestionList");
	}

	/**
	 * Collects the integer field from each object and sorts it ascending, so the result is
	 * independent of server order. For example, 1008, 1002, 1005 gives "[1002, 1005, 1008]".
	 */
	static String ids(JSONArray a, String key) throws Exception {
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getInt(key));
		java.util.Collections.sort(l);
		return l.toString();
	}

	@Test
	public void answerJumpSubmitAndSeeTheReport() throws Exception {
		int user = ExamFixture.newUser(201);
		Activity_Begin_Exam exam = start();
		assertEquals("第1题", text(exam, R.id.number_one_da));
		assertEquals("(共8题)", text(exam, R.id.zong_number));
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewPager);
		// Against the key in the class comment, questions 1001, 1003, 1004, 1006 and 1007 are
		// right: five of eight. Questions 1002 (A for D), 1005 (B for D) and 1008 (C missing) are
		// wrong.
		choose(exam, 0, "A"); // right
		assertEquals(1, pager.getCurrentItem()); // a single choice moves on
		choose(exam, 1, "A"); // wrong
		choose(exam, 2, "A", "B", "C", "D"); // right
		choose(exam, 3, "A"); // right
		choose(exam, 4, "B"); // wrong
		choose(exam, 5, "A", "B"); // right
		choose(exam, 6, "D"); // right
		choose(exam, 7, "A", "B"); // wrong: C missing

		exam.findViewById(R.id.datika_layout).performClick();
		Activity_Answer_Sheet sheet = next(exam);
		android.widget.GridView cells = (android.widget.GridView) sheet.findViewById(R.id.radio_view);
		assertEquals(8, cells.getAdapter().getCount());
		// Cell position 2 is the third question. The tap must close the sheet and set the pager to
		// index 2.
		cells.performItemClick(null, 2, 2); // jump to question 3
		idle(50);
		assertTrue(sheet.isFinishing());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("第3题", text(exam, R.id.number_one_da));

		exam.findViewById(R.id.datika_layout).performClick();
		sheet = next(exam);
		// Submitting from the sheet closes it and opens the report from the sheet, not from the
		// exam screen, so the report is taken from next(sheet).
		sheet.findViewById(R.id.btn_examination).performClick();
		Activity_Answer_Sheet s = sheet;
		await(() -> s.isFinishing());
		Activity_Check_Report report = next(sheet);
		await(() -> text(report, R.id.suretext).length() > 0);
		assertEquals("考试结果", text(report, R.id.title_name));
		assertEquals("5", text(report, R.id.suretext));
		assertEquals("/8", text(report, R.id.alldata));
		// 5 of 8 is 62.5%, and the report shows 63%, so half rounds up. The text is passed as the
		// failure message so a mismatch shows what was displayed.
		assertTrue(text(report, R.id.endshow), text(report, R.id.endshow).contains("正确率:63%"));
		assertEquals("[1002, 1005, 1008]", ids(wrong(user), "id"));
	}

	@Test
	public void submittingWithQuestionsUnansweredCountsThemWrong() throws Exception {
		int user = ExamFixture.newUser(201);
		Activity_Begin_Exam exam = start();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewPager);
		choose(exam, 0, "A"); // the only answer given
		// Index 8 is one past the last question (index 7). Swiping there is what opens the answer
		// sheet.
		pager.setCurrentItem(8); // swiped past the last question: the answer sheet opens
		idle(20);
		Activity_Answer_Sheet sheet = next(exam);
		android.widget.GridView cells = (android.widget.GridView) sheet.findViewById(R.id.radio_view);
		// An answered cell's text takes the bgWhite colour. Cell 0 (answered) must have it and
		// cell 1 (unanswered) must not.
		int answered = exam.getResources().getColor(R.color.bgWhite);
		assertEquals(answered, ((TextView) ExamFixture.row(cells, 0).findViewById(R.id.item_protext)).getCurrentTextColor());
		assertTrue(answered != ((TextView) ExamFixture.row(cells, 1).findViewById(R.id.item_protext)).getCurrentTextColor());
		// Back from the sheet returns to index 7, the last real question, not to the empty page 8.
		sheet.findViewById(R.id.answer_sheet_back).performClick(); // back to the last question
		idle(20);
		assertEquals(7, pager.getCurrentItem());
		assertEquals("第8题", text(exam, R.id.number_one_da));

		pager.setCurrentItem(8);
		idle(20);
		Activity_Answer_Sheet again = next(exam);
		again.findViewById(R.id.btn_examination).performClick();
		await(again::isFinishing);
		Activity_Check_Report report = next(again);
		await(() -> text(report, R.id.suretext).length() > 0);
		// Only 1001 was answered, and correctly, so every unanswered question counts as wrong:
		// 1/8, with all the other seven ids in the wrong list.
		assertEquals("1/8", text(report, R.id.suretext) + text(report, R.id.alldata));
		assertEquals("[1002, 1003, 1004, 1005, 1006, 1007, 1008]", ids(wrong(user), "id"));
		// After the report, the pager still sits on the empty page past the last question.
		// Favourite and share there must do nothing, which the empty share log confirms.
		exam.findViewById(R.id.shouchang_layout).performClick(); // back from the report, on the empty last page
		exam.findViewById(R.id.fenxiang_layout).performClick();
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").isEmpty());
	}

	@Test
	public void aSubjectWithoutQuestionsClosesWithItsDialog() throws Exception {
		ExamFixture.newUser(201);
		// Subject 999 has no questions, so the screen finishes by itself and its loading dialog
		// must be dismissed by then.
		Activity_Begin_Exam exam = byPosition(999, "").get();
		await(exam::isFinishing);
		idle(10);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void thePaperIsLoadedAnewWhenTheScreenIsRecreated() throws Exception {
		ExamFixture.newUser(201);
		ActivityController<Activity_Begin_Exam> c = byPosition(201, "");
		await(() -> text(c.get(), R.id.zong_number).length() > 0);
		choose(c.get(), 0, "A");
		// recreate() destroys and rebuilds the activity, so the earlier answer to question 1 is
		// lost and the paper is fetched again.
		c.recreate(); // rotated, or left for the home screen and restored
		await(() -> text(c.get(), R.id.zong_number).length() > 0);
		idle(100);
		assertEquals("(共8题)", text(c.get(), R.id.zong_number));
		choose(c.get(), 2, "A", "B");
		// The static list keeps one entry per question in paper order, with letters joined by
		// commas. Only question 3's "A,B" survives the rebuild.
		assertEquals(Arrays.asList("", "", "A,B", "", "", "", "", ""), StaticUtils.getZongList());
	}

	@Test
	public void favouriteAndShareTheCurrentQuestion() throws Exception {
		int user = ExamFixture.newUser(201);
		Activity_Begin_Exam exam = start();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewPager);
		// Favouriting the current question (1001) flips the label once the server confirms, and
		// the server's collect list then holds id 1001.
		exam.findViewById(R.id.shouchang_layout).performClick();
		await(() -> text(exam, R.id.shouye_textView).equals("取消收藏"));
		String favs = ExamFixture.http(Address.getXiTi_Collect_Url(user, 201, 1), null);
		assertTrue(favs, favs.contains("\"id\":1001"));
		// The label follows the page: question 2 is not a favourite, and returning to question 1
		// restores the cancel label.
		pager.setCurrentItem(1);
		idle(20);
		assertEquals("收藏", text(exam, R.id.shouye_textView));
		pager.setCurrentItem(0);
		idle(20);
		assertEquals("取消收藏", text(exam, R.id.shouye_textView));
		exam.findViewById(R.id.shouchang_layout).performClick();
		await(() -> text(exam, R.id.shouye_textView).equals("收藏"));
		// Once the only favourite is removed, the collect reply carries no queryQuestionList key
		// at all.
		assertTrue(!ExamFixture.http(Address.getXiTi_Collect_Url(user, 201, 1), null).contains("queryQuestionList"));

		// Sharing logs under the OnekeyShare tag a titleUrl made of Address.SHARD plus the current
		// question id. That URL must serve the question's text.
		exam.findViewById(R.id.fenxiang_layout).performClick();
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("titleUrl=" + Address.SHARD + "1001"));
		assertTrue(ExamFixture.http(Address.SHARD + "1001", null).contains("证券市场按照证券进入市场的顺序"));
	}

	@Test
	public void answerListsFollowTheQuestionKindsAndAreWhatIsSubmitted() throws Exception {
		int user = ExamFixture.newUser(201);
		Activity_Begin_Exam exam = start();
		// These taps exercise the answer rules. A second single choice replaces the first.
		// Multiple-choice letters are stored in option order whatever the tap order. A repeated
		// tap removes a letter, so A, B, A leaves B and C, C leaves nothing.
		choose(exam, 0, "B");
		choose(exam, 0, "A"); // a single choice replaces the earlier one
		choose(exam, 2, "C", "A"); // multiple choice keeps the options' order
		choose(exam, 3, "B");
		choose(exam, 5, "A", "B", "A"); // tapped again: deselected
		choose(exam, 7, "C", "C"); // none left
		assertEquals(Arrays.asList("A", "", "A,C", "B", "", "B", "", ""), StaticUtils.getZongList());
		// The single list holds single and judge questions in paper order, and the multiple list
		// holds the multiple-choice ones. Both take their values from the same answers as the full
		// list.
		assertEquals(Arrays.asList("A", "", "B", "", ""), StaticUtils.getDanList()); // 1001, 1002, 1004, 1005, 1007
		assertEquals(Arrays.asList("A,C", "B", ""), StaticUtils.getDuoList()); // 1003, 1006, 1008

		exam.findViewById(R.id.datika_layout).performClick();
		Activity_Answer_Sheet sheet = next(exam);
		sheet.findViewById(R.id.btn_examination).performClick();
		await(sheet::isFinishing);
		// The report's "id" extra is the submitted record's id, which is used here to fetch the
		// stored answers back.
		String id = next(sheet).getIntent().getStringExtra("id");
		JSONArray got = new JSONObject(ExamFixture.http(Address.getLookParserUrl(id, user, 201), null)).getJSONObject("entity").getJSONArray("queryQuestionList");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < got.length(); i++)
			b.append(got.getJSONObject(i).getInt("id")).append('=').append(got.getJSONObject(i).getString("userAnswer")).append(got.getJSONObject(i).getInt("qstRecordstatus") == 0 ? "+ " : "- ");
		assertEquals("1001=A+ 1002=- 1003=A,C- 1004=B- 1005=- 1006=B- 1007=- 1008=- ", b.toString());
	}

	@Test
	public void withoutNetworkNothingLoads() throws Exception {
		ExamFixture.newUser(201);
		// Clearing the active network makes the screen see no connection before it is created.
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		Activity_Begin_Exam exam = byPosition(201, "111").get();
		idle(200);
		// Without a network the screen only toasts and loads no paper. Favourite and answer-sheet
		// taps then start no activity.
		assertEquals("网络不可用,请检查网络设置!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(exam, R.id.zong_number));
		exam.findViewById(R.id.shouchang_layout).performClick();
		exam.findViewById(R.id.datika_layout).performClick();
		assertEquals(null, next(exam));
	}
}

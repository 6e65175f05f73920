/*
 * Drives the special-practice flow for subject 201 through Robolectric against a test server whose
 * base URL comes from the dgjrexam.server system property. Before each test, setUp registers a
 * fresh user and stores that user's id and the subject in shared preferences. Each test then opens
 * the exam screen, answers questions and moves through the answer card and change-answer screens,
 * then submits and reads the report. The helpers tap options or navigation buttons and then idle
 * so that asynchronous loads can finish, and they read the screens back as short strings such as
 * "+-+" cells or "第3题 AC". After a submit, the tests query the same server for the stored paper
 * record and the user's wrong answers, so the assertions check what the screens showed and also
 * what the server kept.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.TestSupport;
import com.talneren.adapter.AnswerDanAdapter;
import com.talneren.adapter.AnswerDuoAdapter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Special practice of subject 201 (questions 1001-1008: single 1001 A, 1002 D, 1005 D, 1007 D; judge 1004 A;
 * multiple 1003 ABCD, 1006 AB, 1008 ABC): answer, answer card, change one answer, submit, report.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialPracticeTest {
	/**
	 * Robolectric's application context; the preferences written through it in setUp are the ones
	 * the activities built later in the test read.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set in setUp from the register reply and used by submitted and wrongAnswers, so server
	 * queries only see this test's papers.
	 */
	private int user;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		// a new user for each test: the stand-in keeps papers and wrong answers for the whole run
		JSONObject r = new JSONObject(http("/app/register?mobile=1" + System.nanoTime() % 10000000000L + "&userPassword=pw&confirmPwd=pw"));
		// The reply's entity is taken as the new user id. nanoTime % 10000000000 leaves at most
		// ten digits, so with the leading 1 the mobile number has up to eleven digits.
		user = r.getInt("entity");
		// commit() writes synchronously, so the id is stored before any activity is built in the
		// test.
		app.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", user).commit();
		// Subject 201 matches the SubId that open passes and the subId that wrongAnswers queries.
		app.getSharedPreferences("subjectId", Context.MODE_PRIVATE).edit().putInt("subjectId", 201).commit();
	}

	@Test
	public void paperOfBothKindsGivesReportAndWrongAnswers() throws Exception {
		ActivityController<Activity_Tabs> tabsCtl = ExamTabTest.examTab();
		Activity_Tabs tabs = tabsCtl.get();
		ExpandableListView points = ExamTabTest.points(tabs, 3);
		points.performItemClick(points.getChildAt(2), 2, 2); // 第三章 债券: a level without exam points
		// shown waits until the option list has rows, that is, until the first question has
		// loaded, before the screen text is read.
		Activity_Login_Exam exam = shown(TestSupport.next(tabs));
		String screen = TestSupport.texts(exam.getWindow().getDecorView());
		assertTrue(screen, screen.contains("证券市场基础知识专项练习") && screen.contains("第1题") && screen.contains("(共8题)")
				&& screen.contains("( 单选题 )证券市场按照证券进入市场的顺序可分为（ ）。"));
		answer(exam, 0);          // 1001 A right
		answer(exam, 1);          // 1002 B wrong
		answer(exam, 0, 1, 2, 3); // 1003 ABCD right
		answer(exam, 0);          // 1004 A right
		answer(exam);             // 1005 left open, answered on the card below
		answer(exam, 0);          // 1006 A wrong
		answer(exam, 3);          // 1007 D right
		answer(exam, 0, 1, 2);    // 1008 ABC right: past the last question comes the answer card
		// Going forward from question 8 finishes the exam screen and starts the answer card
		// instead of a ninth question.
		assertTrue(exam.isFinishing());

		// The card is built from the intent the exam screen started, so it receives the same
		// answer lists.
		ActivityController<Activity_Answer> cardCtl = Robolectric.buildActivity(Activity_Answer.class, shadowOf(exam).getNextStartedActivity()).setup();
		Activity_Answer card = cardCtl.get();
		TestSupport.idle(50);
		// The radio grid holds 1001, 1002, 1004, 1005 and 1007 in that order, so only the fourth
		// cell (1005) is open; the multiple grid holds 1003, 1006 and 1008, and all three are
		// answered.
		assertEquals("+++-+", cells(card, R.id.radio_view));
		assertEquals("+++", cells(card, R.id.multiple_view));
		// Cell 3 of the radio grid is 1005 and option 3 is D; the change screen titles it question
		// 5 and shows its fourth option.
		Activity_Alter_Exam alter = change(cardCtl, R.id.radio_view, 3, 3); // 1005: D
		assertEquals("第 5 题", ((TextView) alter.findViewById(R.id.numberone)).getText().toString());
		assertEquals("返还性", option(alter, 3));
		// Once the result reaches the card and the card resumes, the fifth cell also reads as
		// answered.
		assertEquals("+++++", cells(card, R.id.radio_view));

		card.findViewById(R.id.btn_examination).performClick();
		// The report is only started after the submit request returns, so the test waits for the
		// started intent.
		TestSupport.await(() -> shadowOf(card).peekNextStartedActivity() != null);
		assertTrue(card.isFinishing());
		Activity_Check_Report report = TestSupport.next(card);
		final GridView grid = (GridView) report.findViewById(R.id.check_prot_gridview);
		// The result grid fills after its data loads, so all eight cells are awaited before any
		// text is read.
		TestSupport.await(() -> grid.getChildCount() == 8);
		String text = TestSupport.texts(report.getWindow().getDecorView());
		// 6 right out of 8 gives 6 / 8 = 75%.
		assertTrue(text, text.contains("考试结果") && text.contains("本次考试8道题,您答对了:") && text.contains("共8道题     做对6道     正确率:75%"));
		assertEquals("6", ((TextView) report.findViewById(R.id.suretext)).getText().toString());
		StringBuilder marks = new StringBuilder(); // singles first, then the multiple choices, as submitted
		for (int k = 0; k < 8; k++)
			marks.append(shadowOf(grid.getChildAt(k).findViewById(R.id.item_protext).getBackground()).getCreatedFromResId() == R.drawable.sureback ? '+' : '-');
		// The singles 1001, 1002, 1004, 1005 and 1007 give "+-+++" (1002 B is wrong, 1005 now D is
		// right); the multiples 1003, 1006 and 1008 give "+-+", because 1006 A falls short of AB.
		assertEquals("+-+++" + "+-+", marks.toString());

		// The report's id extra is the paper id; each stored answer is a run of letters, each
		// followed by a comma.
		assertEquals("{1001=A,, 1002=B,, 1003=A,B,C,D,, 1004=A,, 1005=D,, 1006=A,, 1007=D,, 1008=A,B,C,}",
				submitted(report.getIntent().getStringExtra("id")).toString());
		assertEquals("[1002, 1006]", wrongAnswers().toString());
		// The tab counters are awaited only after a pause/resume cycle; 8, 6 and 2 match this
		// paper's question count, right answers and wrong-list size.
		tabsCtl.pause().resume();
		ExamTabTest.await(() -> "8".equals(((TextView) tabs.findViewById(R.id.number_one)).getText().toString()));
		assertEquals("6", ((TextView) tabs.findViewById(R.id.number_two)).getText().toString());
		assertEquals("2", ((TextView) tabs.findViewById(R.id.number_three)).getText().toString());
	}

	/** The answer lists keep each question's choice across 上一题/下一题 and the answer card, and are what gets submitted. */
	@Test
	public void answerListsFollowNavigationAndAnswerCard() throws Exception {
		Activity_Login_Exam exam = start("11,12,13,");
		pick(exam, 1);                                 // 1001 B
		go(exam, R.id.downward_icon_exam);
		pick(exam, 3);                                 // 1002 D
		go(exam, R.id.upward_icon_exam);
		// marked counts options drawn in white text as chosen, so going back still shows 1001's B.
		assertEquals("第1题 B", marked(exam));
		// On a single-choice question a new pick replaces the old one, which is why the card later
		// lists 1001 as "A," and not "A,B,".
		pick(exam, 0);                                 // 1001 now A
		go(exam, R.id.downward_icon_exam);
		assertEquals("第2题 D", marked(exam));
		go(exam, R.id.downward_icon_exam);
		pick(exam, 0, 2);                              // 1003 A C
		go(exam, R.id.upward_icon_exam);
		// Leaving the question and coming back checks that the choice was kept, not merely drawn.
		go(exam, R.id.downward_icon_exam);
		assertEquals("第3题 AC", marked(exam));
		// Checkbox taps toggle: B is added and C, tapped a second time, is removed, leaving A and
		// B.
		pick(exam, 1, 2);                              // 1003: B on, C off
		go(exam, R.id.downward_icon_exam);

		// the answer card in the middle of the paper changes 1003 (multiple choice, cell 1) to B D
		exam.findViewById(R.id.datika_layout).performClick();
		Intent request = shadowOf(exam).getNextStartedActivity();
		Bundle data = request.getBundleExtra("data");
		// Entries follow danList and duoList positions: in Dan, 1001 has "A," and 1002 has "D,"
		// while the rest are empty; in Duo, only 1003 has "A,B,".
		assertEquals("[A,, D,, , , ]", data.getStringArrayList("Dan").toString());
		assertEquals("[A,B,, , ]", data.getStringArrayList("Duo").toString());
		assertEquals("[1001, 1002, 1004, 1005, 1007]", data.getStringArrayList("danList").toString());
		assertEquals("[1003, 1006, 1008]", data.getStringArrayList("duoList").toString());
		ActivityController<Activity_Answer> cardCtl = Robolectric.buildActivity(Activity_Answer.class, request).setup();
		Activity_Alter_Exam alter = change(cardCtl, R.id.multiple_view, 0, 1, 3);
		assertEquals("证券市场的参与者包括（ ）。", ((TextView) alter.findViewById(R.id.textcontent)).getText().toString());
		cardCtl.get().onBackPressed();
		assertTrue(cardCtl.get().isFinishing());
		// The card and the exam screen are built separately, so the card's result is handed to the
		// exam screen explicitly.
		shadowOf(exam).receiveResult(request, shadowOf(cardCtl.get()).getResultCode(), shadowOf(cardCtl.get()).getResultIntent());
		TestSupport.idle(50);
		go(exam, R.id.upward_icon_exam);
		// One question back, 1003 now shows B and D, the change made on the card.
		assertEquals("第3题 BD", marked(exam));
		// Starting from question 3, five taps reach question 8 and the sixth goes past it to the
		// card, leaving 1004 to 1008 unanswered.
		for (int k = 0; k < 6; k++) go(exam, R.id.downward_icon_exam); // 1004-1008 left open

		// a harmless mistake: submitting with questions unanswered; the card shows them open and asks before leaving
		Activity_Answer card = Robolectric.buildActivity(Activity_Answer.class, shadowOf(exam).getNextStartedActivity()).setup().get();
		TestSupport.idle(50);
		// Among the radio cells only 1001 and 1002 are answered; among the multiples only 1003 is.
		assertEquals("++---", cells(card, R.id.radio_view));
		assertEquals("+--", cells(card, R.id.multiple_view));
		card.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("还没有提交试卷,确定退出吗？"));
		// Cancelling dismisses the dialog and keeps the card open.
		ask.findViewById(R.id.dialogbtncancle).performClick();
		assertTrue(!card.isFinishing() && !ask.isShowing());
		card.findViewById(R.id.btn_examination).performClick();
		TestSupport.await(() -> shadowOf(card).peekNextStartedActivity() != null);
		Intent report = shadowOf(card).getNextStartedActivity();
		// Unanswered questions are stored with empty answers.
		assertEquals("{1001=A,, 1002=D,, 1003=B,D,, 1004=, 1005=, 1006=, 1007=, 1008=}", submitted(report.getStringExtra("id")).toString());
		// 1003 B,D and the five open questions count as wrong; 1001 A and 1002 D are right.
		assertEquals("[1003, 1004, 1005, 1006, 1007, 1008]", wrongAnswers().toString());
	}

	/** The older twin of the change-answer screen, started the way the answer card starts the newer one. */
	@Test
	public void olderChangeAnswerScreen() throws Exception {
		Activity_Login_Exam exam = start("11,12,13,");
		exam.findViewById(R.id.datika_layout).performClick();
		Bundle data = shadowOf(exam).getNextStartedActivity().getBundleExtra("data");
		// here 3 is 1004's place in the paper and cell 2 is its place in danList; the title shows
		// here + 1.
		ActivityAlter_Exam single = alterTwin(data, 1, 3, 2); // 1004, the third single/judge cell
		assertEquals("第 4 题", ((TextView) single.findViewById(R.id.numberone)).getText().toString());
		assertEquals("证券市场是实现投资与筹资的重要渠道。", ((TextView) single.findViewById(R.id.textcontent)).getText().toString());
		ListView options = (ListView) single.findViewById(R.id.alterexam);
		assertEquals(2, options.getChildCount());
		assertEquals("错误", option(single, 1));
		options.performItemClick(options.getChildAt(1), 1, 1);
		single.findViewById(R.id.alterok).performClick();
		Intent result = shadowOf(single).getResultIntent();
		// A single or judge answer comes back with a trailing comma, and shuxing comes back as the
		// 1 it was given.
		assertEquals("[B,]", result.getStringArrayListExtra("list").toString());
		assertEquals(1, result.getIntExtra("shuxing", 0));
		// Two taps on a single-choice question: the second tap replaces the first.
		ActivityAlter_Exam again = alterTwin(data, 1, 0, 0); // 1001: A, then D
		options = (ListView) again.findViewById(R.id.alterexam);
		for (int k : new int[] { 0, 3 }) options.performItemClick(options.getChildAt(k), k, k);
		again.findViewById(R.id.alterok).performClick();
		assertEquals("[D,]", shadowOf(again).getResultIntent().getStringArrayListExtra("list").toString());

		ActivityAlter_Exam multi = alterTwin(data, 2, 5, 1); // 1006, the second multiple-choice cell
		assertEquals("按股东享有权利的不同，股票可以分为（ ）。", ((TextView) multi.findViewById(R.id.textcontent)).getText().toString());
		options = (ListView) multi.findViewById(R.id.alterexam);
		assertEquals("普通股 优先股 记名股 无面额股", option(multi, 0) + " " + option(multi, 1) + " " + option(multi, 2) + " " + option(multi, 3));
		// The taps run A on, C on, B on, C off, leaving A and B; multiple answers come back as
		// separate letters without commas.
		for (int k : new int[] { 0, 2, 1, 2 }) options.performItemClick(options.getChildAt(k), k, k);
		multi.findViewById(R.id.alterok).performClick();
		assertEquals("[A, B]", shadowOf(multi).getResultIntent().getStringArrayListExtra("list").toString());
	}

	/** The server out of reach: the answer card waits for the questions, the report closes its dialog, 下一题 works again once back online. */
	@Test
	public void serverOrNetworkAway() throws Exception {
		// While the server is unreachable the exam screen gets no questions, so tapping the card
		// button starts nothing.
		TestSupport.unreachable(() -> {
			Activity_Login_Exam failed = open("11,12,13,");
			TestSupport.idle(200);
			failed.findViewById(R.id.datika_layout).performClick();
			assertNull(shadowOf(failed).getNextStartedActivity());
			// A report for paper "1" with flag "a" cannot load, so it must show the toast and
			// close its dialog.
			Intent i = new Intent(app, Activity_Check_Report.class).putExtra("flag", "a").putExtra("id", "1").putExtra("subId", 201);
			Robolectric.buildActivity(Activity_Check_Report.class, i).setup();
			TestSupport.await(() -> "未加载到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});

		Activity_Login_Exam exam = start("11,12,13,");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the next button does not advance: question 1 stays shown, the
		// button stays clickable, and one tap after the network returns moves to question 2.
		shadowOf(cm).setActiveNetworkInfo(null);
		go(exam, R.id.downward_icon_exam);
		shadowOf(cm).setActiveNetworkInfo(online);
		assertEquals("第1题", ((TextView) exam.findViewById(R.id.number_one_da)).getText().toString());
		assertTrue(exam.findViewById(R.id.downward_icon_exam).isClickable());
		go(exam, R.id.downward_icon_exam);
		assertEquals("第2题", ((TextView) exam.findViewById(R.id.number_one_da)).getText().toString());
	}

	/** Each option row shows its own option when the list reuses rows: scrolled in landscape, laid out again after a tick. */
	@Test
	@Config(qualifiers = "land")
	public void optionRowsShowTheirOwnOption() throws Exception {
		Activity_Login_Exam exam = start("11,12,13,");
		ListView list = (ListView) exam.findViewById(R.id.my_exam);
		// After scrolling 200 pixels in landscape, row 1 is first, so recycled rows must now show
		// B, C and D.
		list.scrollListBy(200);
		TestSupport.idle(50);
		assertEquals("1 BCD", labels(list));

		exam.findViewById(R.id.datika_layout).performClick();
		Bundle data = shadowOf(exam).getNextStartedActivity().getBundleExtra("data");
		// here 2 and cell 0 point at 1003, the first multiple-choice cell.
		ActivityAlter_Exam older = alterTwin(data, 2, 2, 0); // 1003, multiple choice
		// The newer screen gets a copy of the same bundle plus duoList, in the shape the card
		// gives it.
		Bundle b = new Bundle(older.getIntent().getBundleExtra("alter_dan"));
		Intent i = new Intent(app, Activity_Alter_Exam.class).putExtra("alter_dan", b).putStringArrayListExtra("list", data.getStringArrayList("duoList"));
		Activity_Alter_Exam newer = Robolectric.buildActivity(Activity_Alter_Exam.class, i).setup().get();
		for (Activity screen : new Activity[] { older, newer }) {
			list = (ListView) screen.findViewById(R.id.alterexam);
			relayout(list);
			// The older screen reacts to a row click and the newer one to its checkbox; after a
			// fresh layout, both must still show all four labels from position 0.
			if (screen == older) list.performItemClick(list.getChildAt(1), 1, 1);
			else box(list.getChildAt(1)).performClick();
			relayout(list);
			assertEquals("0 ABCD", labels(list));
		}
	}

	/** The answer card's cell adapters show each answer's state, also in a reused cell. */
	@Test
	public void answerCardAdaptersShowEachAnswer() {
		GridView grid = new GridView(app);
		// One answered entry and one null entry; the null one is drawn as open.
		ArrayList<String> answers = new ArrayList<String>(Arrays.asList("A,", null));
		AnswerDanAdapter dan = new AnswerDanAdapter(app, answers);
		View cell = dan.getView(0, null, grid);
		assertLook(cell, R.drawable.card_xunzhong, R.color.bgWhite);
		// Passing the answered cell back as convertView checks that the adapter resets the look of
		// a reused cell.
		assertLook(dan.getView(1, cell, grid), R.drawable.card_weixunzhong, R.color.lanse);
		AnswerDuoAdapter duo = new AnswerDuoAdapter(app, answers, grid);
		// The count includes the null entry.
		assertEquals(2, duo.getCount());
		cell = duo.getView(0, null, grid);
		assertLook(cell, R.drawable.duo_yes_singleselection, R.color.bgWhite);
		assertLook(duo.getView(1, cell, grid), R.drawable.duo_no_singleselection, R.color.orange);
	}

	private void assertLook(View cell, int drawable, int color) {
		TextView t = (TextView) cell.findViewById(R.id.select_display);
		// Compares the drawable resource the background was created from, then the current text
		// colour against the resource colour.
		assertEquals(drawable, shadowOf(t.getBackground()).getCreatedFromResId());
		assertEquals(app.getResources().getColor(color), t.getCurrentTextColor());
	}

	/**
	 * Builds the extras the older change screen reads: here is the paper position, position is the
	 * grid cell, index is the size of the Dan list, and Entivity is passed on from the card data
	 * unchanged.
	 */
	private static ActivityAlter_Exam alterTwin(Bundle card, int kind, int here, int cell) {
		Bundle b = new Bundle();
		b.putInt("here", here);
		b.putInt("position", cell);
		b.putInt("index", card.getStringArrayList("Dan").size());
		b.putSerializable("Entivity", card.getSerializable("Entivity"));
		b.putInt("shuxing", kind);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityAlter_Exam.class).putExtra("alter_dan", b);
		ActivityAlter_Exam a = Robolectric.buildActivity(ActivityAlter_Exam.class, i).setup().get();
		TestSupport.idle(50);
		return a;
	}

	// ---------------------------------------------------------------- driving the screens

	/** Starts the special practice as the exam tab does, for the given exam points (levels or points). */
	private static Activity_Login_Exam start(String pointIds) {
		return shown(open(pointIds));
	}

	/**
	 * Runs the exam activity through setup without waiting for questions, which lets the
	 * unreachable-server test use it; start adds the wait.
	 */
	private static Activity_Login_Exam open(String pointIds) {
		Bundle b = new Bundle();
		b.putInt("SubId", 201);
		b.putInt("position", 1);
		b.putString("text_Id", pointIds);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Login_Exam.class).putExtra("exam_data", b);
		return Robolectric.buildActivity(Activity_Login_Exam.class, i).setup().get();
	}

	private static Activity_Login_Exam shown(final Activity_Login_Exam exam) {
		TestSupport.await(() -> ((ListView) exam.findViewById(R.id.my_exam)).getChildCount() > 0);
		return exam;
	}

	/** Ticks the options (0 = A) of the question shown. */
	private static void pick(Activity exam, int... options) {
		ListView list = (ListView) exam.findViewById(R.id.my_exam);
		// Option k is list child k, so only options currently on screen can be ticked.
		for (int k : options) box(list.getChildAt(k)).performClick();
	}

	private static void answer(Activity exam, int... options) {
		// With no options given, answer only moves on, leaving the question open.
		pick(exam, options);
		go(exam, R.id.downward_icon_exam);
	}

	private static void go(Activity exam, int button) {
		exam.findViewById(button).performClick();
		// The idle gives the next question time to load before the following step reads the
		// screen.
		TestSupport.idle(50);
	}

	private static CheckBox box(View row) {
		// Each row has two layouts; when the view with id two is visible, current_Aa is the live
		// checkbox, otherwise current_A.
		return (CheckBox) row.findViewById(row.findViewById(R.id.two).getVisibility() == View.VISIBLE ? R.id.current_Aa : R.id.current_A);
	}

	/** The question number and the options shown as chosen. */
	private static String marked(Activity exam) {
		ListView list = (ListView) exam.findViewById(R.id.my_exam);
		StringBuilder b = new StringBuilder(((TextView) exam.findViewById(R.id.number_one_da)).getText() + " ");
		for (int k = 0; k < list.getChildCount(); k++)
			if (box(list.getChildAt(k)).getCurrentTextColor() == exam.getResources().getColor(R.color.bgWhite))
				b.append(box(list.getChildAt(k)).getText());
		return b.toString();
	}

	/** The first position shown and the labels of the option rows. */
	private static String labels(ListView list) {
		StringBuilder b = new StringBuilder(list.getFirstVisiblePosition() + " ");
		for (int k = 0; k < list.getChildCount(); k++)
			b.append(box(list.getChildAt(k)).getText());
		return b.toString();
	}

	/** Lays the list out again, as a row whose page loaded asks for. */
	private static void relayout(ListView list) {
		// Requesting a layout and idling makes the list bind its rows again, exercising row reuse.
		list.requestLayout();
		TestSupport.idle(50);
	}

	/** The answer card's cells: + answered, - open. */
	private static String cells(Activity card, int grid) {
		GridView g = (GridView) card.findViewById(grid);
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < g.getChildCount(); k++)
			b.append(((TextView) g.getChildAt(k).findViewById(R.id.item_protext)).getCurrentTextColor() == card.getResources().getColor(R.color.lanse) ? '-' : '+');
		return b.toString();
	}

	/** Taps a cell of the answer card, ticks the options on the change screen, presses 完成 and returns to the card. */
	private static Activity_Alter_Exam change(ActivityController<Activity_Answer> cardCtl, int grid, int cell, int... options) {
		Activity_Answer card = cardCtl.get();
		GridView g = (GridView) card.findViewById(grid);
		// cell serves as both child index and position, so it must be on screen.
		g.performItemClick(g.getChildAt(cell), cell, cell);
		Intent request = shadowOf(card).getNextStartedActivity();
		// The card is paused while the change screen is in front and resumed only after the result
		// arrives, so it goes through a normal return before its cells are read.
		cardCtl.pause();
		Activity_Alter_Exam alter = Robolectric.buildActivity(Activity_Alter_Exam.class, request).setup().get();
		TestSupport.idle(50);
		ListView list = (ListView) alter.findViewById(R.id.alterexam);
		for (int k : options) box(list.getChildAt(k)).performClick();
		alter.findViewById(R.id.alterok).performClick();
		assertTrue(alter.isFinishing());
		shadowOf(card).receiveResult(request, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
		cardCtl.resume();
		TestSupport.idle(50);
		return alter;
	}

	/** The HTML an option row of a change screen shows in its WebView. */
	private static String option(Activity screen, int row) {
		View r = ((ListView) screen.findViewById(R.id.alterexam)).getChildAt(row);
		WebView w = (WebView) r.findViewById(r.findViewById(R.id.two).getVisibility() == View.VISIBLE ? R.id.text_Aa : R.id.text_A);
		// Returns the data of the WebView's last loadDataWithBaseURL call.
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	// ---------------------------------------------------------------- what the stand-in stored

	private static String http(String path) throws Exception {
		try (InputStream in = new URL(System.getProperty("dgjrexam.server") + path).openStream()) {
			// The reply is decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The answers the paper record holds, by question id. */
	private Map<Integer, String> submitted(String paperId) throws Exception {
		JSONArray l = new JSONObject(http("/app/exam/record?id=" + paperId + "&cusId=" + user)).getJSONObject("entity").getJSONArray("queryQuestionList");
		// TreeMap keeps the ids sorted, so toString has a fixed order to compare.
		Map<Integer, String> m = new TreeMap<Integer, String>();
		for (int k = 0; k < l.length(); k++)
			m.put(l.getJSONObject(k).getInt("id"), l.getJSONObject(k).getString("userAnswer"));
		return m;
	}

	private ArrayList<Integer> wrongAnswers() throws Exception {
		JSONArray l = new JSONObject(http("/app/exam/wrong?cusId=" + user + "&subId=201")).getJSONObject("entity").getJSONArray("queryQuestionList");
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int k = 0; k < l.length(); k++)
			ids.add(l.getJSONObject(k).getInt("id"));
		// Sorting keeps the assertion independent of the order the server lists entries in.
		java.util.Collections.sort(ids);
		return ids;
	}
}

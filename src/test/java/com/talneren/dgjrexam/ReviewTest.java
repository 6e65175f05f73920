/*
 * Checks the screens that replay a submitted paper: the analysis pager, the record analysis with
 * its parse and report screens, and the single-screen analysis. Before each test a new user
 * submits four answers for subject 201, and the returned record id is kept in record. open starts
 * any of these activities with that id and the subject as "id" and "subId" extras. favourites
 * reads the user's collected questions from the server, so the on-screen favourite toggles can be
 * compared with what the server holds. tap clicks views on a screen and asserts that none of them
 * started another activity.
 */
package com.talneren.dgjrexam;

import static com.talneren.TestSupport.await;
import static com.talneren.TestSupport.next;
import static com.talneren.dgjrexam.ExamFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talneren.TestSupport;
import com.talneren.util.Address;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reviews of a submitted paper: Activity_LookParser, CopyOfActivity_ZhuanXiang with Exam_Fragment, Activity_ZhuanXiang, Activity_ParseJilu. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
	/**
	 * A new user is made per test, so favourites and records from one test never reach another.
	 */
	private int user;
	/**
	 * The id returned by ExamFixture.submit for the four-answer paper, used as the "id" extra of
	 * every review screen.
	 */
	private String record;

	@Before
	public void paper() throws Exception {
		user = ExamFixture.newUser(201);
		// 1001 single A, 1003 multi A,B,C,D, 1004 judge A, 1002 single D: two right, two wrong
		record = ExamFixture.submit(user, 201, 1001, "A", 1003, "A,B", 1004, "B", 1002, "D");
	}

	/**
	 * setup() takes the screen through resume, so its record request has already started when this
	 * returns.
	 */
	private <T extends Activity> T open(Class<T> c, String id) {
		return Robolectric.buildActivity(c, new Intent().putExtra("id", id).putExtra("subId", 201)).setup().get();
	}

	private String favourites() throws Exception {
		// optString gives "" when the list is absent, so "no favourites" compares as an empty
		// string.
		return new JSONObject(ExamFixture.http(Address.getXiTi_Collect_Url(user, 201, 1), null)).getJSONObject("entity").optString("queryQuestionList");
	}

	@Test
	public void paperAnalysisStepsThroughItsSectionsWithFavouriteAndNote() throws Exception {
		Activity_LookParser look = open(Activity_LookParser.class, record);
		await(() -> text(look, R.id.zong_ti_number).length() > 0);
		TestSupport.idle(50);
		// Single-choice questions come first, then multiple choice, then judge. That puts 1002
		// second, 1003 third and 1004 fourth, as the steps below confirm.
		assertEquals("(共4题)", text(look, R.id.zong_ti_number)); // three sections: single, multi, judge
		assertEquals("第1题", text(look, R.id.ti_number));
		assertTrue(text(look, R.id.text_danxuan).startsWith("(单选题)证券市场按照"));
		assertEquals("A", text(look, R.id.right_jieguo));
		assertEquals("回答正确", text(look, R.id.result));
		assertTrue(ExamFixture.web(look.findViewById(R.id.look_parse)).contains("发行市场（一级市场）"));
		ListView options = (ListView) look.findViewById(R.id.listView);
		assertTrue(ExamFixture.web(ExamFixture.row(options, 0).findViewById(R.id.current_content)).contains("发行市场和流通市场"));
		// Three steps forward from question 1 reach question 4, the judge question answered B.
		for (int i = 0; i < 3; i++) {
			look.findViewById(R.id.downward_icon).performClick();
			TestSupport.idle(20);
		}
		assertEquals("第4题", text(look, R.id.ti_number));
		assertTrue(text(look, R.id.text_danxuan).startsWith("(判断题)"));
		assertEquals("回答错误", text(look, R.id.result));
		// A step past the last question only shows a toast and keeps question 4 on screen.
		look.findViewById(R.id.downward_icon).performClick();
		assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
		look.findViewById(R.id.upward_icon).performClick();
		TestSupport.idle(20);
		assertEquals("第3题", text(look, R.id.ti_number));
		assertTrue(text(look, R.id.text_danxuan).startsWith("(多选题)"));
		assertEquals("A,B,C,D", text(look, R.id.right_jieguo));

		// Favouriting question 3 (1003) must reach the server, and the label must still show it
		// after stepping away and back.
		look.findViewById(R.id.shouchang_layout).performClick();
		await(() -> text(look, R.id.shouye_textView).equals("取消收藏"));
		assertTrue(favourites().contains("\"id\":1003"));
		look.findViewById(R.id.downward_icon).performClick();
		look.findViewById(R.id.upward_icon).performClick(); // away and back: still a favourite
		TestSupport.idle(20);
		assertEquals("取消收藏", text(look, R.id.shouye_textView));
		look.findViewById(R.id.shouchang_layout).performClick();
		await(() -> text(look, R.id.shouye_textView).equals("收藏"));
		assertEquals("", favourites());

		// The note button opens the feedback screen. Sending non-empty text finishes it with the
		// success toast.
		look.findViewById(R.id.add_biji).performClick();
		Activity_Feedback note = next(look);
		((EditText) note.findViewById(R.id.test_components)).setText("多选题要选全");
		note.findViewById(R.id.send_feedback).performClick();
		await(note::isFinishing);
		assertEquals("提交成功,感谢您的反馈!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void practiceRecordAnalysisPagesFavouritesParsesAndReports() throws Exception {
		// 1001 is favourited on the server before the screen opens, so the first question must
		// load already marked.
		ExamFixture.http(Address.getTestCollectUrl(user, 1001, 201), null); // favourited while answering
		CopyOfActivity_ZhuanXiang copy = open(CopyOfActivity_ZhuanXiang.class, record);
		await(() -> text(copy, R.id.zong_ti_numbercopy).length() > 0);
		TestSupport.idle(50);
		assertEquals("共4题", text(copy, R.id.zong_ti_numbercopy));
		assertEquals("取消收藏", text(copy, R.id.shouye_textViewcopy));
		copy.findViewById(R.id.shouchang_layoutcopy).performClick();
		await(() -> text(copy, R.id.shouye_textViewcopy).equals("收藏"));
		assertEquals("", favourites());
		ViewPager pager = (ViewPager) copy.findViewById(R.id.lookparse_pagercopy);
		// Page index 1 here is the multiple-choice question, with four options and the user's A,B.
		pager.setCurrentItem(1);
		TestSupport.idle(20);
		assertEquals("第2题", text(copy, R.id.ti_numbercopy));
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		assertEquals("多选题", text(page, R.id.text_type_colorti));
		assertTrue(ExamFixture.web(page.findViewById(R.id.text_danxuanti)).startsWith("证券市场的参与者"));
		assertEquals(4, ((ListView) page.findViewById(R.id.listViewti)).getAdapter().getCount());

		// The parse screen opens on the pager's current question. It shows the full answer A,B,C,D
		// next to the user's A,B.
		copy.findViewById(R.id.parse_layoutcopy).performClick();
		Activity_ParseJilu parse = next(copy);
		assertEquals("第2题", text(parse, R.id.parse_ti_number));
		assertEquals("A,B,C,D", text(parse, R.id.parse_right_jieguo));
		assertEquals("A,B", text(parse, R.id.parseUser_result));
		assertTrue(ExamFixture.web(parse.findViewById(R.id.parse_look_parse)).contains("自律性组织"));

		// The report opened from a record has its own title and counts this paper's two right
		// answers out of four.
		copy.findViewById(R.id.baogao_layoutcopy).performClick();
		Activity_Check_Report report = next(copy);
		await(() -> text(report, R.id.suretext).length() > 0);
		assertEquals("查看报告", text(report, R.id.title_name));
		assertEquals("2/4", text(report, R.id.suretext) + text(report, R.id.alldata));
	}

	@Test
	public void aRecreatedRecordAnalysisLoadsItsQuestionsAnew() throws Exception {
		ActivityController<CopyOfActivity_ZhuanXiang> c = Robolectric.buildActivity(CopyOfActivity_ZhuanXiang.class,
				new Intent().putExtra("id", record).putExtra("subId", 201)).setup();
		await(() -> text(c.get(), R.id.zong_ti_numbercopy).length() > 0);
		// After recreate() the pages are rebuilt from a new fetch, so page 1's view exists again
		// and shows its question type.
		c.recreate(); // rotated, or left for the home screen and restored
		await(() -> text(c.get(), R.id.zong_ti_numbercopy).length() > 0);
		TestSupport.idle(50);
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.lookparse_pagercopy);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		assertEquals("多选题", text(page, R.id.text_type_colorti));
	}

	@Test
	public void singleScreenAnalysisShowsTheUsersAnswersAndTheStoredFavourite() throws Exception {
		// Favourited beforehand, so the screen must read the stored favourite when it loads, not
		// keep its own flag.
		ExamFixture.http(Address.getTestCollectUrl(user, 1001, 201), null);
		Activity_ZhuanXiang zx = open(Activity_ZhuanXiang.class, record);
		await(() -> text(zx, R.id.zong_ti_number).length() > 0);
		TestSupport.idle(50);
		assertEquals("(共4题)", text(zx, R.id.zong_ti_number));
		assertEquals("取消收藏", text(zx, R.id.shouye_textView));
		zx.findViewById(R.id.shouchang_layout).performClick();
		await(() -> text(zx, R.id.shouye_textView).equals("收藏"));
		assertEquals("", favourites());
		// Question 2 on this screen is the multiple-choice one. It shows the user's A,B as a wrong
		// answer, with the analysis text.
		zx.findViewById(R.id.downward_icon).performClick();
		TestSupport.idle(20);
		assertEquals("第2题", text(zx, R.id.ti_number));
		assertEquals("A,B", text(zx, R.id.user_daan));
		assertEquals("回答错误", text(zx, R.id.result));
		assertTrue(ExamFixture.web(zx.findViewById(R.id.look_parse)).contains("监管机构"));
	}

	@Test
	public void aMissingRecordIsNamedNotShown() throws Exception {
		// Record "0" does not exist: the title names that, and the lower button bar is hidden.
		Activity_ZhuanXiang zx = open(Activity_ZhuanXiang.class, "0");
		await(() -> text(zx, R.id.name_login_current_title).equals("考试记录并不存在"));
		assertEquals(View.GONE, zx.findViewById(R.id.below_layout).getVisibility());
		CopyOfActivity_ZhuanXiang copy = open(CopyOfActivity_ZhuanXiang.class, "0");
		await(() -> text(copy, R.id.name_login_current_titlecopy).equals("考试记录并不存在"));
		// This screen only toasts and leaves the question count empty.
		Activity_LookParser look = open(Activity_LookParser.class, "0");
		await(() -> "数据加载异常,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(look, R.id.zong_ti_number));
		// what is still shown can be tapped, and does nothing
		tap(zx, R.id.downward_icon);
		tap(copy, R.id.shouchang_layoutcopy, R.id.parse_layoutcopy, R.id.baogao_layoutcopy);
		tap(look, R.id.shouchang_layout, R.id.downward_icon, R.id.add_biji);
	}

	@Test
	public void aRecordThatDidNotLoadHasNothingToTap() throws Exception {
		// The block runs under TestSupport.unreachable. The fetch fails with the network toast,
		// and every tapped control must start nothing.
		TestSupport.unreachable(() -> {
			Activity_ZhuanXiang zx = open(Activity_ZhuanXiang.class, record);
			await(() -> "获取数据失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			tap(zx, R.id.add_biji, R.id.shouchang_layout, R.id.downward_icon, R.id.baogao_layout);
		});
	}

	/**
	 * Clicks every id in order, lets the main looper run, then asserts that no activity was
	 * started from the screen.
	 */
	private static void tap(Activity a, int... ids) throws Exception {
		for (int id : ids) a.findViewById(id).performClick();
		TestSupport.idle(20);
		assertEquals(null, next(a));
	}
}

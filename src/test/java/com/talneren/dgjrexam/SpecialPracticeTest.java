package com.talneren.dgjrexam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.TestSupport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialPracticeTest {
	private int user;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		String r = http("/app/register?mobile=139" + System.nanoTime() % 100000000 + "&userPassword=pw&confirmPwd=pw");
		user = Integer.parseInt(r.replaceAll(".*\"entity\":(\\d+).*", "$1"));
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", user).commit();
		c.getSharedPreferences("subjectId", Context.MODE_PRIVATE).edit().putInt("subjectId", 201).commit();
	}

	static String http(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("dgjrexam.server") + path).openConnection();
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Opens the special practice of subject 201 from the exam tab: the group without exam points. */
	static Activity_Login_Exam openPractice() throws Exception {
		long t0 = System.currentTimeMillis();
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		System.out.println("T tabs " + (System.currentTimeMillis() - t0));
		tabs.findViewById(R.id.rb_tab4).performClick();
		System.out.println("T click " + (System.currentTimeMillis() - t0));
		TestSupport.idle(50);
		System.out.println("T idle " + (System.currentTimeMillis() - t0));
		final ExpandableListView points = (ExpandableListView) tabs.findViewById(R.id.extend_list);
		TestSupport.await(() -> points.getExpandableListAdapter() != null && points.getChildCount() == 3);
		System.out.println("T points " + (System.currentTimeMillis() - t0));
		points.performItemClick(points.getChildAt(2), 2, 2);
		final Activity_Login_Exam exam = TestSupport.next(tabs);
		TestSupport.await(() -> ((ListView) exam.findViewById(R.id.my_exam)).getChildCount() > 0);
		System.out.println("T exam " + (System.currentTimeMillis() - t0));
		return exam;
	}

	/** Ticks the options (0 = A) of the question shown, then goes on to the next. */
	static void answer(Activity exam, int... options) {
		ListView list = (ListView) exam.findViewById(R.id.my_exam);
		for (int k : options) {
			View row = list.getChildAt(k);
			CheckBox box = (CheckBox) row.findViewById(row.findViewById(R.id.two).getVisibility() == View.VISIBLE ? R.id.current_Aa : R.id.current_A);
			box.performClick();
		}
		System.out.println(((TextView) exam.findViewById(R.id.text_danxuan)).getText() + " -> " + java.util.Arrays.toString(options));
		exam.findViewById(R.id.downward_icon_exam).performClick();
		TestSupport.idle(50);
	}

	@Test
	public void paperOfBothKinds() throws Exception {
		long t1 = System.currentTimeMillis();
		Activity_Login_Exam exam = openPractice();
		System.out.println(TestSupport.texts(exam.getWindow().getDecorView()));
		answer(exam, 0);        // 1001 A right
		answer(exam, 1);        // 1002 B wrong (D)
		answer(exam, 0, 1, 2, 3); // 1003 ABCD right
		answer(exam, 0);        // 1004 A right
		answer(exam);           // 1005 unanswered
		answer(exam, 0);        // 1006 A wrong (AB)
		answer(exam, 3);        // 1007 D right
		answer(exam, 0, 1, 2);  // 1008 ABC right
		Intent req = shadowOf(exam).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<Activity_Answer> ctl = Robolectric.buildActivity(Activity_Answer.class, req).setup();
		Activity_Answer card = ctl.get();
		TestSupport.idle(50);
		System.out.println(TestSupport.texts(card.getWindow().getDecorView()));
		GridView singles = (GridView) card.findViewById(R.id.radio_view);
		System.out.println("cell4 " + Integer.toHexString(((TextView) singles.getChildAt(3).findViewById(R.id.item_protext)).getCurrentTextColor()) + " cell1 " + Integer.toHexString(((TextView) singles.getChildAt(0).findViewById(R.id.item_protext)).getCurrentTextColor()));
		singles.performItemClick(singles.getChildAt(3), 3, 3);
		Intent alterReq = shadowOf(card).getNextStartedActivity();
		ctl.pause();
		Activity_Alter_Exam alter = Robolectric.buildActivity(Activity_Alter_Exam.class, alterReq).setup().get();
		TestSupport.idle(50);
		System.out.println(TestSupport.texts(alter.getWindow().getDecorView()));
		ListView opts = (ListView) alter.findViewById(R.id.alterexam);
		opts.getChildAt(3).findViewById(R.id.current_A).performClick();
		alter.findViewById(R.id.alterok).performClick();
		assertTrue(alter.isFinishing());
		shadowOf(card).receiveResult(alterReq, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
		ctl.resume();
		TestSupport.idle(50);
		singles = (GridView) card.findViewById(R.id.radio_view);
		System.out.println("cell4 " + Integer.toHexString(((TextView) singles.getChildAt(3).findViewById(R.id.item_protext)).getCurrentTextColor()));
		card.findViewById(R.id.btn_examination).performClick();
		TestSupport.await(() -> shadowOf(card).peekNextStartedActivity() != null);
		Activity_Check_Report report = TestSupport.next(card);
		TestSupport.await(() -> ((GridView) report.findViewById(R.id.check_prot_gridview)).getAdapter() != null);
		System.out.println(TestSupport.texts(report.getWindow().getDecorView()));
		System.out.println("T all " + (System.currentTimeMillis() - t1));
		System.out.println(http("/app/exam/wrong?cusId=" + user + "&subId=201"));
	}

	static Activity_Login_Exam startPractice(String pointIds) {
		android.os.Bundle b = new android.os.Bundle();
		b.putInt("SubId", 201);
		b.putInt("position", 1);
		b.putString("text_Id", pointIds);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Login_Exam.class).putExtra("exam_data", b);
		final Activity_Login_Exam exam = Robolectric.buildActivity(Activity_Login_Exam.class, i).setup().get();
		TestSupport.await(() -> ((ListView) exam.findViewById(R.id.my_exam)).getChildCount() > 0);
		return exam;
	}

	static void pick(Activity exam, int... options) {
		ListView list = (ListView) exam.findViewById(R.id.my_exam);
		for (int k : options) {
			View row = list.getChildAt(k);
			CheckBox box = (CheckBox) row.findViewById(row.findViewById(R.id.two).getVisibility() == View.VISIBLE ? R.id.current_Aa : R.id.current_A);
			box.performClick();
		}
	}

	static String shown(Activity exam) {
		ListView list = (ListView) exam.findViewById(R.id.my_exam);
		StringBuilder b = new StringBuilder(((TextView) exam.findViewById(R.id.number_one_da)).getText() + " ");
		for (int k = 0; k < list.getChildCount(); k++) {
			View row = list.getChildAt(k);
			CheckBox box = (CheckBox) row.findViewById(row.findViewById(R.id.two).getVisibility() == View.VISIBLE ? R.id.current_Aa : R.id.current_A);
			b.append(box.getText()).append(box.getCurrentTextColor() == 0xffffffff ? "*" : "").append(box.isChecked() ? "x" : "").append(' ');
		}
		return b.toString();
	}

	static void go(Activity exam, int id) {
		exam.findViewById(id).performClick();
		TestSupport.idle(50);
		System.out.println("SHOWN " + shown(exam));
	}

	@Test
	public void explore() throws Exception {
		Activity_Login_Exam exam = startPractice("11,12,13");
		System.out.println("SHOWN " + shown(exam));
		pick(exam, 1); System.out.println("SHOWN " + shown(exam));
		go(exam, R.id.downward_icon_exam);
		pick(exam, 0);
		go(exam, R.id.upward_icon_exam);
		pick(exam, 0); System.out.println("SHOWN " + shown(exam));
		go(exam, R.id.downward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		pick(exam, 0, 2); System.out.println("SHOWN " + shown(exam));
		go(exam, R.id.upward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		pick(exam, 1); System.out.println("SHOWN " + shown(exam));
		go(exam, R.id.downward_icon_exam);
		exam.findViewById(R.id.datika_layout).performClick();
		Intent req = shadowOf(exam).getNextStartedActivity();
		android.os.Bundle d = req.getBundleExtra("data");
		Activity_Answer card = Robolectric.buildActivity(Activity_Answer.class, req).setup().get();
		GridView singles = (GridView) card.findViewById(R.id.radio_view);
		singles.performItemClick(singles.getChildAt(2), 2, 2);
		Intent alterReq = shadowOf(card).getNextStartedActivity();
		Activity_Alter_Exam alter = Robolectric.buildActivity(Activity_Alter_Exam.class, alterReq).setup().get();
		TestSupport.idle(50);
		((ListView) alter.findViewById(R.id.alterexam)).getChildAt(1).findViewById(R.id.current_A).performClick();
		alter.findViewById(R.id.alterok).performClick();
		shadowOf(card).receiveResult(alterReq, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
		card.onBackPressed();
		System.out.println("CARD finishing " + card.isFinishing() + " " + shadowOf(card).getResultCode());
		shadowOf(exam).receiveResult(req, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		TestSupport.idle(50);
		System.out.println("SHOWN " + shown(exam));
		go(exam, R.id.upward_icon_exam);
		pick(exam, 3);
		go(exam, R.id.downward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		go(exam, R.id.downward_icon_exam);
		req = shadowOf(exam).getNextStartedActivity();
		android.os.Bundle e = req.getBundleExtra("data");
		System.out.println("LISTS2 Dan=" + e.getStringArrayList("Dan") + " Duo=" + e.getStringArrayList("Duo"));
		System.out.println("LISTS Dan=" + d.getStringArrayList("Dan") + " Duo=" + d.getStringArrayList("Duo") + " danList=" + d.getStringArrayList("danList") + " pos=" + d.getStringArrayList("danPosition") + d.getStringArrayList("duoPosition") + " isPontion=" + d.getInt("isPontion") + " zong=" + d.getInt("zong"));
	}
}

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
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		tabs.findViewById(R.id.rb_tab4).performClick();
		final ExpandableListView points = (ExpandableListView) tabs.findViewById(R.id.extend_list);
		TestSupport.await(() -> points.getExpandableListAdapter() != null && points.getChildCount() == 3);
		points.performItemClick(points.getChildAt(2), 2, 2);
		final Activity_Login_Exam exam = TestSupport.next(tabs);
		TestSupport.await(() -> ((ListView) exam.findViewById(R.id.my_exam)).getChildCount() > 0);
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
		Activity_Answer card = Robolectric.buildActivity(Activity_Answer.class, req).setup().get();
		System.out.println(TestSupport.texts(card.getWindow().getDecorView()));
		card.findViewById(R.id.btn_examination).performClick();
		TestSupport.await(() -> shadowOf(card).peekNextStartedActivity() != null);
		Activity_Check_Report report = TestSupport.next(card);
		TestSupport.await(() -> ((GridView) report.findViewById(R.id.check_prot_gridview)).getAdapter() != null);
		System.out.println(TestSupport.texts(report.getWindow().getDecorView()));
		System.out.println(http("/app/exam/wrong?cusId=" + user + "&subId=201"));
	}
}

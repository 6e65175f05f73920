package com.talneren.dgjrexam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talneren.TestSupport;
import com.talneren.util.Address;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Helpers for the exam tests: a fresh user per test (the stand-in keeps its state for the whole JVM), direct calls to the stand-in. */
final class ExamFixture {
	/**
	 * Added to the time so two users made in the same microsecond get different numbers.
	 */
	private static int users;

	/** Registers a new user with the stand-in, logs them in (prefs userId/id) and chooses the subject (prefs subjectId/subjectId). */
	static int newUser(int subjectId) throws Exception {
		TestSupport.servers();
		// The number is "150" and 8 digits. E.g. nanoTime/1000 = 123456789012 and users = 1 give
		// 123456789013 % 10^8 = 56789013, so "15056789013". %08d pads smaller values with zeros.
		String mobile = "150" + String.format("%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
		// The reply's entity is the new user's id.
		int id = new JSONObject(http(Address.ZHUCE_URL, "mobile=" + mobile + "&email=&userPassword=123456&confirmPwd=123456")).getInt("entity");
		prefs("userId").edit().putInt("id", id).commit();
		prefs("subjectId").edit().putInt("subjectId", subjectId).commit();
		return id;
	}

	/** Posts a paper as Activity_Answer_Sheet does (type 1), answers given as qstId,answer pairs; returns the record id. */
	static String submit(int user, int sub, Object... idAnswer) throws Exception {
		StringBuilder b = new StringBuilder("paperRecord.type=1&paperRecord.replyTime=30&paperTitle=%E7%BB%83%E4%B9%A0&optype=0&testTime=30&cusId=" + user + "&subId=" + sub);
		// Elements are taken in pairs as record[0], record[1] and so on. An odd last element is
		// ignored.
		for (int i = 0; i < idAnswer.length / 2; i++)
			b.append("&record[").append(i).append("].qstIdsLite=").append(idAnswer[2 * i]).append("&record[").append(i).append("].userAnswer=").append(idAnswer[2 * i + 1]);
		return new JSONObject(http(Address.SUBMIT_PAPERS, b.toString())).getString("entity");
	}

	static String http(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A null body sends a GET. With a body, setDoOutput turns the request into a POST.
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an error status, so a failed call fails the test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static android.content.SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** What a WebView was last given to show. */
	static String web(View v) {
		return Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
	}

	/** The position of the list row whose title starts with the text (rows added in the same second come in either order). */
	static int find(android.widget.ListView l, String start) {
		// Footer rows are not searched.
		for (int i = 0; i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++)
			if (text(row(l, i), R.id.title_textView).startsWith(start)) return i;
		throw new AssertionError("no row " + start);
	}

	/** The i-th child of a list, laid out. */
	static View row(ViewGroup list, int i) {
		// Measures the list 480 px wide and at most 4000 px tall so its rows exist without a
		// screen. Rows below 4000 px are not created.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		return list.getChildAt(i);
	}
}

package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talneren.TestSupport;
import com.talneren.util.Address;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.exam.ExamServer;

/** Helpers of the browsing tests: a backend of a test's own, finger pulls, the logged-in user, no network. */
final class Browse {
	/**
	 * The test's own backend while one runs, else null; sharedBackend stops it and puts it back to
	 * null.
	 */
	private static ExamServer own;
	private static String shared;

	/**
	 * Starts a backend on a changed copy of stubs/exam-data.json and points the app's URL methods at it, so a test can
	 * page short lists and delete without touching the shared one (Address's fixed URLs stay on the shared backend).
	 */
	static void ownBackend(Consumer<JsonObject> change) throws Exception {
		TestSupport.servers();
		if (Address.IMAGE_NET.isEmpty()) throw new AssertionError(); // loads Address on the shared backend
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/exam-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(data);
		Path file = Files.createTempFile("exam-data", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		// The property names the changed data file only around the start call and is cleared right
		// after it, so later backends do not pick up this copy.
		System.setProperty("dgjrexam.data", file.toString());
		own = ExamServer.start(0);
		System.clearProperty("dgjrexam.data");
		// Saved before it is overwritten so sharedBackend can restore it. Pair each call with
		// sharedBackend: a second ownBackend first would save this backend's URL as the shared
		// one.
		shared = System.getProperty("dgjrexam.server");
		System.setProperty("dgjrexam.server", own.baseUrl());
	}

	/** Stops the test's own backend, if any. */
	static void sharedBackend() {
		// Returns at once when the test kept the shared backend, so every @After can call it.
		if (own == null) return;
		own.stop();
		own = null;
		System.setProperty("dgjrexam.server", shared);
	}

	/** Stores the demo user as Activity_Login does after a successful login. */
	static void logIn() {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 10001).commit();
		c.getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", "演示学员").commit();
		c.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("account_name", "13800138000").commit();
	}

	/** HttpManager.isNetworkAvailable is false from now on in this test. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the app see the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The main tabs as LoadingActivity starts them, once the home page's course list has come. */
	static Activity_Tabs tabs() throws Exception {
		TestSupport.servers();
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// The home page's course list filling is the sign that the tabs have loaded; the idle then
		// lets the posts still queued run.
		TestSupport.await(() -> count(tabs, R.id.allCourse_List_one) > 0);
		TestSupport.idle(100);
		return tabs;
	}

	static int count(Activity a, int listId) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
		// A list with no adapter yet counts as 0, so await can poll before the first reply comes.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** The texts shown in a list, one row per line (rows are laid out as the screen shows them). */
	static String rows(View list) {
		// Strips a leading "name: " label from each line, e.g. "  textView: abc" becomes "abc".
		return TestSupport.texts(list).replaceAll("(?m)^ *\\w+: ", "");
	}

	/** The texts of view `id` in each row of a list, one a line. */
	static String column(View list, int id) {
		StringBuilder b = new StringBuilder();
		ViewGroup g = (ViewGroup) list;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i).findViewById(id);
			// Rows without the view, such as headers or footers, add no line.
			if (v != null) b.append(((TextView) v).getText()).append('\n');
		}
		return b.toString();
	}

	/** Clicks the row of a list whose view `id` shows the text (rows with their own click listeners). */
	static void clickRow(View list, int id, String text) {
		ViewGroup g = (ViewGroup) list;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i).findViewById(id);
			if (v != null && text.equals(((TextView) v).getText().toString())) {
				g.getChildAt(i).performClick();
				return;
			}
		}
		// The message lists the column so a failure shows which rows there were.
		throw new AssertionError("no row " + text + " in\n" + column(list, id));
	}

	/** Waits until the text comes, then compares. */
	static void awaitEquals(String expected, Supplier<String> actual) {
		try {
			TestSupport.await(() -> expected.equals(actual.get()));
		} catch (AssertionError e) {
			// On a timeout, this assertion gives the expected and actual texts instead of a bare
			// timeout.
			assertEquals(expected, actual.get());
		}
	}

	/** Taps row `position` of a list (header rows counted, as the list's listener sees them). */
	static void tap(ListView list, int position) {
		int first = list.getFirstVisiblePosition();
		// getChildAt counts only visible children, so the position is shifted by the first visible
		// one. A row off screen gives null.
		View row = list.getChildAt(position - first);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		TestSupport.idle(50);
	}

	/** Drags a pull-to-refresh view down from its top, or up from its end, as a finger does, and lets it load. */
	static void pull(PullToRefreshBase<?> v, boolean fromEnd) {
		View inner = v.getRefreshableView();
		// The content is first moved to the edge being pulled, so the pull view sees it at its top
		// or end.
		if (inner instanceof ListView) ((ListView) inner).setSelection(fromEnd ? ((ListView) inner).getCount() - 1 : 0);
		else inner.scrollTo(0, fromEnd ? Integer.MAX_VALUE / 2 : 0);
		TestSupport.idle(50);
		long t = SystemClock.uptimeMillis();
		// The finger starts at 70% of the height and moves 30 px a step, up when pulling from the
		// end. After 10 steps it has moved 300 px.
		float x = v.getWidth() / 2f, y = v.getHeight() * 0.7f, step = fromEnd ? -30 : 30;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
		// Gives the refresh and its load time to finish before the test checks the list.
		TestSupport.idle(500);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

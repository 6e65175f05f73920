package com.talneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the stand-in servers once per sandbox, and drives screens: idles the main looper while real threads work. */
public final class TestSupport {
	private static stubs.exam.ExamServer exam;

	/**
	 * Synchronized with the null check, so only one pair of servers starts per sandbox. Port 0
	 * lets the system choose free ports, and the properties point the app at them.
	 */
	public static synchronized void servers() throws Exception {
		if (exam != null) return;
		exam = stubs.exam.ExamServer.start(0);
		int lecloud = stubs.lecloud.LeCloudServer.start(0).getPort();
		System.setProperty("dgjrexam.server", exam.baseUrl());
		System.setProperty("lecloud.server", "http://127.0.0.1:" + lecloud);
		System.setProperty("playerdemo.url", "http://127.0.0.1:" + lecloud + "/stream/demo.flv");
	}

	/** The backend stand-in every test shares, for a test acting as its administrator. */
	public static stubs.exam.ExamServer exam() {
		return exam;
	}

	/** Steps a test takes while the exam backend is out of reach. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the exam backend out of reach (a port nothing listens on), then points back at it. */
	public static void unreachable(Steps steps) throws Exception {
		String server = System.getProperty("dgjrexam.server");
		System.setProperty("dgjrexam.server", "http://127.0.0.1:1");
		try {
			steps.run();
		} finally {
			// Restored even if the steps fail, so later tests reach the server again.
			System.setProperty("dgjrexam.server", server);
		}
	}

	/** Runs the main looper (and its delayed tasks) until the condition holds, or fails after thirty seconds (real sockets and threads work meanwhile). */
	public static void await(BooleanSupplier condition) {
		// Uses the wall clock: idleFor only advances the looper's simulated clock, which would
		// never reach the limit by itself.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(50);
		}
	}

	public static void idle(long millis) {
		// First runs tasks due within millis of simulated time. It then sleeps as long in real
		// time for background threads, and finally runs whatever they posted meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try { Thread.sleep(millis); } catch (InterruptedException e) { throw new RuntimeException(e); }
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the Activity that `from` started last, as the system would, or returns null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Null when nothing was started or the intent names no component.
		if (intent == null || intent.getComponent() == null) return null;
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The texts of every TextView under v, in order, one per line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		dump(v, 0, b);
		return b.toString();
	}

	private static void dump(View v, int depth, StringBuilder b) {
		// Invisible and gone subtrees are skipped, with all their children, so hidden texts never
		// appear.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped. Lines are indented two spaces per level, e.g. "  TextView: 重试"
		// one level down.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, b);
	}
}

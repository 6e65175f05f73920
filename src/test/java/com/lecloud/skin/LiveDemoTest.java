/*
 * Drives the skin's live demo through Robolectric. A typed live id is played, and the test polls
 * the play centre's controller until it reports playing, then checks the screen texts. Pausing and
 * resuming the activity must stop and restart play. The exit button is then clicked under a
 * temporary security manager that records System.exit's status instead of ending the JVM, and the
 * test requires status 0.
 */
package com.lecloud.skin;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.lecloud.skin.test.MainActivity;
import com.talneren.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live demo as the manifest starts it: the typed id plays, pauses and resumes with the activity; exit. */
@RunWith(RobolectricTestRunner.class)
public class LiveDemoTest {
	@Test
	public void playsTypedIdPausesResumesAndExits() throws Exception {
		TestSupport.servers();
		ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = ac.get();
		BasePlayCenter c = SkinTestSupport.center(a);
		((EditText) a.findViewById(R.id.testET)).setText("demo_live1");
		a.findViewById(R.id.testBtn).performClick();
		// await idles the main looper in 50 ms steps, so callbacks posted by player threads get
		// delivered; it fails after thirty seconds.
		TestSupport.await(() -> c.playController.isPlaying());
		String screen = TestSupport.texts(a.getWindow().getDecorView());
		assertTrue(screen, screen.contains("这是一个测试节目") && screen.contains("标清"));
		assertEquals("demo_live1", c.playController.getLiveId());

		ac.pause();
		TestSupport.await(() -> !c.playController.isPlaying());
		ac.resume();
		TestSupport.await(() -> c.playController.isPlaying());

		// The current manager is kept so the finally block puts it back whether or not exit was
		// called.
		SecurityManager before = System.getSecurityManager();
		// A one-element array lets the anonymous class write the status; -1 means exit was never
		// called, so the final assertion fails in that case.
		int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so restoring the previous manager in finally is
			// not refused.
			@Override public void checkPermission(java.security.Permission p) {}
			// Throwing keeps the exit from ending the test JVM; the exception unwinds out of
			// performClick and is swallowed below.
			@Override public void checkExit(int s) { status[0] = s; throw new SecurityException("exit"); }
		});
		try {
			a.findViewById(R.id.bt_exit).performClick();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
	}
}

package com.lecloud.skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;

import com.lecloud.skin.test.MainActivity1;
import com.talneren.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The VOD demo as the manifest starts it: its callback hears the play; volume and definition through the popups; the log. */
@RunWith(RobolectricTestRunner.class)
public class VodDemoTest {
	@Test
	public void playsReportsToCallbackTakesVolumeAndDefinitionAndFetchesLog() throws Exception {
		TestSupport.servers();
		// the demo's callback prints what it hears (onProgress silently): read its prints, and record the calls to it
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Every byte goes both to the real stdout and to printed. Autoflush makes each println
		// readable at once.
		System.setOut(new PrintStream(new OutputStream() {
			@Override public void write(int b) { out.write(b); printed.write(b); }
			@Override public void write(byte[] b, int o, int n) { out.write(b, o, n); printed.write(b, o, n); }
		}, true));
		try {
			run(Robolectric.buildActivity(MainActivity1.class).setup().get(), printed);
		} finally {
			// Restored even if the run fails, so later tests print normally.
			System.setOut(out);
		}
	}

	private void run(MainActivity1 a, ByteArrayOutputStream printed) throws Exception {
		BasePlayCenter c = SkinTestSupport.center(a);
		List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// The demo's own callback is kept and wrapped. The proxy records each call, then forwards
		// it, so the demo still prints.
		PlayerStateCallback demo = c.callback;
		c.setPlayerStateCallback((PlayerStateCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{PlayerStateCallback.class}, (p, m, args) -> {
					// Records e.g. "onProgress[2, 300]"; a call without arguments records only its
					// name, e.g. "onPause".
					calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
					return m.invoke(demo, args);
				}));
		// progress past the first second, of the 300 s video (a busy machine may skip a second)
		TestSupport.await(() -> {
			// Streaming a synchronized list is not guarded by the list itself. The player thread
			// adds calls meanwhile, so this holds its lock.
			synchronized (calls) {
				// Matches a position of 2 or more seconds: one digit 2–9, or two or more digits
				// not starting with 0, e.g. "onProgress[10, 300]".
				return c.prepared && calls.stream().anyMatch(m -> m.matches("onProgress\\[([2-9]|[1-9]\\d+), 300\\]"));
			}
		});
		assertTrue(printed.toString().contains("--- MainActivity1 onStreamUpdate---"));
		assertTrue(printed.toString().contains("--- MainActivity1 onPrepared---"));
		String screen = TestSupport.texts(a.getWindow().getDecorView());
		assertTrue(screen, screen.contains("测试视频") && screen.contains("05:00") && screen.contains("标清"));

		// volume: the popup's vertical bar, touched a quarter of its height from its top
		a.findViewById(R.id.full_sound_icon).performClick();
		// Lets the popup lay out, so the bar has a height before it is touched.
		TestSupport.idle(10);
		AbsSeekBar bar = (AbsSeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.vertical_Seekbar);
		// On the vertical bar, a quarter down from the top is about three quarters full, hence the
		// 70–85 bounds below.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() / 4f);
		touch(bar, MotionEvent.ACTION_UP, bar.getHeight() / 4f);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(bar.getProgress() > 70 && bar.getProgress() < 85);
		// Integer volume from the percentage, e.g. max 15 at progress 75 gives 15*75/100 = 11.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * bar.getProgress() / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(bar.getThumb().getBounds().toString(), bar.getThumb().getBounds().right <= bar.getHeight());

		// definition: the popup lists the video's definitions; choosing 高清 switches the player to its stream
		a.findViewById(R.id.rate).performClick();
		ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("标清\n高清", TestSupport.texts(list).replaceAll(" *TextView: ", "").trim());
		list.getChildAt(1).performClick();
		TestSupport.await(() -> calls.contains("onSwitchSuccess"));
		assertEquals("mp4_800", c.playController.getDefinition());
		assertTrue(c.playController.isPlaying());

		// pause and play again: the progress goes on
		a.findViewById(R.id.btnPlay).performClick();
		assertTrue(calls.contains("onPause"));
		// Cleared so the next wait sees only progress reported after play is pressed again.
		calls.clear();
		a.findViewById(R.id.btnPlay).performClick();
		TestSupport.await(() -> calls.stream().anyMatch(m -> m.startsWith("onProgress")));

		// Cleared so that get(0) is the log line from this click.
		ShadowLog.clear();
		a.findViewById(R.id.bt_showlog).performClick();
		String log = ShadowLog.getLogsForTag("FetchLogLoader").get(0).msg;
		// The fetched log names the stream of the definition chosen above.
		assertTrue(log, log.contains("/gslb?stream=769312c218_mp4_800"));
	}

	private static void touch(AbsSeekBar v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and touch the bar's horizontal middle.
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to MotionEvent's pool; it must not be used afterwards.
		e.recycle();
	}
}

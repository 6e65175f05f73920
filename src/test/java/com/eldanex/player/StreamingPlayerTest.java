/*
 * Runs StreamingPlayer under Robolectric. The first test plays a URL on a StreamVideoSurfaceView
 * and checks the exact order of status callbacks through start, pause, resume, seek and force
 * stop. The others check that a native error still stops a player whose view was detached, and
 * that a GL thread ends once its view has no player. Every wait polls with await instead of
 * sleeping.
 */
package com.eldanex.player;

import static com.talneren.TestSupport.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StreamingPlayerTest {
	@Test
	public void playsOnAStreamVideoSurfaceViewRenderedByItsGlThread() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		StreamVideoSurfaceView view = new StreamVideoSurfaceView(a, null);
		a.setContentView(view);
		// A copy-on-write list, so await can iterate it while callbacks add to it.
		List<Integer> events = new CopyOnWriteArrayList<>();
		// The duration=5 in the URL matches the total duration of 5 asserted after the seek.
		StreamingPlayer p = new StreamingPlayer("http://127.0.0.1/live/demo.flv?duration=5", 1, 0, 0, 48000, 2, 0, "", "");
		p.setStreamingPlayerCallBack((status, flag, id) -> events.add(status));
		p.attachSurfaceView(view);
		// The fake holder never creates a surface by itself, so each registered callback is told
		// directly.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
		assertTrue(p.play());
		await(() -> events.size() == 6);
		// The six start statuses must arrive in exactly this order before pause is tried.
		assertEquals(asList(1, 8, 2, 14, 3, 10), events);
		p.playerPause();
		await(() -> events.contains(15));
		assertFalse(p._isPlaying());
		p.playerResume();
		await(() -> events.contains(16));
		assertTrue(p._isPlaying());
		p.playerSeekToPosition(4.9f);
		await(() -> events.contains(18));
		// After the six start statuses, plus 15 and 16 from pause and resume, the seek's 17 and 18
		// sit at indexes 8 and 9.
		assertEquals(asList(17, 18), events.subList(8, 10));
		assertEquals(5, p.playerGetTotalDuration());
		// After seeking to 4.9 the position reads 5, within 0.001.
		assertEquals(5, p.playerGetCurrentPosition(), 0.001);
		p.forceStop();
		// Waits for both the player and its surface thread to stop, so neither outlives the test.
		await(() -> p.hasStopped() && p.surfaceThreadIsStop);
	}

	/** The native player's error event, after the view was detached: the player still stops. */
	@Test
	public void anErrorAfterTheViewIsDetachedStopsThePlayer() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		StreamingPlayer p = new StreamingPlayer("http://127.0.0.1/live/demo.flv", 1, 0, 0, 48000, 2, 0, "", "");
		p.attachSurfaceView(new StreamVideoSurfaceView(a, null));
		assertTrue(p.play());
		p.detachView();
		// postEventFromNative is static and not public, so it is reached by reflection. Its first
		// argument is a weak reference to the player.
		Method post = StreamingPlayer.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
		post.setAccessible(true);
		post.invoke(null, new WeakReference<>(p), PlayerConstants.GGSPEvent_Error, 0, 0, null);
		await(p::hasStopped);
	}

	/** A GL thread of a view whose player was set to none ends and destroys its EGL. */
	@Test
	public void aGlThreadWithNoPlayerEnds() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		StreamVideoSurfaceView view = new StreamVideoSurfaceView(a, null);
		a.setContentView(view);
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
		// With no player the GL thread ends; the test watches the libMediaPlayer log for its EGL
		// teardown line.
		view.setStreamingPlayer(null);
		await(() -> ShadowLog.getLogsForTag("libMediaPlayer").stream().anyMatch(i -> i.msg.equals("[surfaceView]GL thread EGL destroyed.")));
	}
}

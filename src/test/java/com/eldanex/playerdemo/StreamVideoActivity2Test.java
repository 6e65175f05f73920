/*
 * Drives the StreamVideoActivity2 demo under Robolectric through its buttons and checks two
 * players. A NativeStreamingPlayer backed by MediaPlayer starts with the activity; a
 * StreamingPlayer2 is made by the create button. Status sequences are read back from the
 * activity's log lines, grouped by player flag. Each test builds the activity and fires surface
 * creation on both surface views by hand; the After step pauses, stops and destroys it. The tests
 * cover playback controls, the GL thread across stop-render, detach and surface loss, a seek
 * before prepare, errors, stop, release, restart, and buttons pressed before create.
 */
package com.eldanex.playerdemo;

import static com.talneren.TestSupport.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eldanex.player.StreamingPlayer2;
import com.letv.player.NativeStreamingPlayer;
import com.talneren.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StreamVideoActivity2Test {
	/** Tells the view's callbacks that its surface exists, as the window does when it shows. */
	static void show(SurfaceView v) {
		// Iterates a copy, so callbacks added or removed during surfaceCreated do not disturb the
		// loop.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) c.surfaceCreated(v.getHolder());
	}

	private String url;
	private ActivityController<StreamVideoActivity2> bench;

	@Before
	public void setUp() throws Exception {
		// Called before playerdemo.url is read, since that property is used right after.
		TestSupport.servers();
		url = System.getProperty("playerdemo.url");
		// Registers the URL as 60000 ms long with a 100 ms prepare delay; otherwise the shadow
		// MediaPlayer has no media info for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
	}

	@After
	public void close() {
		if (bench != null) bench.pause().stop().destroy(); // force-stops both players, ending the GL thread
	}

	private StreamVideoActivity2 bench(Intent intent) {
		// setup runs create, start and resume, so the views exist before their surfaces are faked.
		bench = Robolectric.buildActivity(StreamVideoActivity2.class, intent).setup();
		StreamVideoActivity2 a = bench.get();
		// Neither shadow view creates its surface by itself, so both get surfaceCreated here.
		show(a.findViewById(R.id.surfaceview));
		show(a.findViewById(R.id.streamVideoView));
		return a;
	}

	/** Presses "create" and waits until StreamingPlayer2 renders. */
	private static StreamingPlayer2 create(StreamVideoActivity2 a) {
		click(a, R.id.btn_enable_video_create);
		// Status 10 closes the start sequence 1, 8, 2, 14, 3, 10 asserted in other tests.
		await(() -> statuses(1).contains(10));
		return a.player;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The statuses the bench logged for a player flag (0: MediaPlayer and force stops, 1: StreamingPlayer2), in order. */
	private static List<Integer> statuses(int flag) {
		List<Integer> s = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("StreamVideoActivity2"))
			if (i.msg.startsWith("flag:" + flag + " ")) s.add(Integer.parseInt(i.msg.substring(i.msg.indexOf("status:") + 7)));
		return s;
	}

	@Test
	public void playsItsUrlWithTheMediaPlayerPausesResumesStops() {
		StreamVideoActivity2 a = bench(new Intent());
		// letvPlayer is cast to reach its MediaPlayer, which the shadow assertions inspect.
		NativeStreamingPlayer p = (NativeStreamingPlayer) a.letvPlayer;
		await(p::isPlaying);
		assertEquals(DataSource.toDataSource(url), shadowOf(p.mediaPlayer).getDataSource());
		// These five flag-0 statuses are logged, in order, by the time the MediaPlayer plays.
		assertEquals(asList(2, 3, 5, 99, 8), statuses(0));
		click(a, R.id.btn_local_pause);
		// Button handlers run inside performClick, so the shadow state can be checked straight
		// after each click.
		assertEquals(State.PAUSED, shadowOf(p.mediaPlayer).getState());
		click(a, R.id.btn_local_start);
		assertEquals(State.STARTED, shadowOf(p.mediaPlayer).getState());
		click(a, R.id.btn_local_stop);
		assertEquals(State.STOPPED, shadowOf(p.mediaPlayer).getState());
		assertFalse(p.isPlaying());
	}

	@Test
	public void createPlaysTheUrlExtraOnStreamingPlayer2ToItsEnd() {
		// The duration=1 query gives a one-second stream, so the wait for 18 ends soon after the
		// start sequence.
		StreamVideoActivity2 a = bench(new Intent().putExtra("url", url + "?duration=1"));
		click(a, R.id.btn_enable_video_create);
		await(() -> statuses(1).contains(18));
		assertEquals(asList(1, 8, 2, 14, 3, 10, 18), statuses(1));
		assertEquals(url + "?duration=1", a.player.getPlayingUrl());
		// At the end, the position equals the one-second length and playback has stopped.
		assertEquals(1, a.player.playerGetCurrentPosition(), 0.001);
		assertFalse(a.player._isPlaying());
	}

	@Test
	public void stopRenderEndsTheGlThreadWhichTurnsTheVideoOff() {
		StreamVideoActivity2 a = bench(new Intent());
		StreamingPlayer2 p = create(a);
		// The width reads 320 while video is on and -1 once it is off.
		assertEquals(320, p.GetActualVideoWidth(), 0);
		click(a, R.id.btn_enable_video_stopRender);
		await(() -> p.GetActualVideoWidth() == -1);
		assertTrue(p.surfaceThreadIsStop);
		// Only rendering ends; the player itself keeps playing.
		assertTrue(p._isPlaying());
	}

	/** Detaching the view ends its GL thread, which turns the video off, and takes the player's callback off the view. */
	@Test
	public void detachViewEndsTheGlThread() {
		StreamVideoActivity2 a = bench(new Intent());
		SurfaceView v = a.findViewById(R.id.streamVideoView);
		// Taken before create, so the count after detach shows that the player's own callback was
		// removed.
		int callbacks = shadowOf(v).getFakeSurfaceHolder().getCallbacks().size();
		StreamingPlayer2 p = create(a);
		p.detachView();
		await(() -> p.GetActualVideoWidth() == -1);
		assertTrue(p.surfaceThreadIsStop);
		assertEquals(callbacks, shadowOf(v).getFakeSurfaceHolder().getCallbacks().size());
	}

	private static Set<Thread> glThreads() {
		// GL threads are found by the name GL_Thread among all live threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GL_Thread")).collect(Collectors.toSet());
	}

	/** A surface destroyed and made again at once: the first GL thread ends. */
	@Test
	public void surfaceMadeAgainEndsTheOldGlThread() {
		StreamVideoActivity2 a = bench(new Intent());
		Set<Thread> before = glThreads();
		create(a);
		Set<Thread> first = glThreads();
		// Threads that existed before create are removed, so only the GL thread that create
		// started is tracked.
		first.removeAll(before);
		SurfaceView v = a.findViewById(R.id.streamVideoView);
		// Destroys the surface and recreates it at once on the same view; the first GL thread must
		// then end.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(v.getHolder());
		show(v);
		await(() -> first.stream().noneMatch(Thread::isAlive));
	}

	/** The surface gone (the GL thread ends, turning the video off) and back: the video comes back. */
	@Test
	public void surfaceBackTurnsTheVideoOnAgain() {
		StreamVideoActivity2 a = bench(new Intent());
		StreamingPlayer2 p = create(a);
		SurfaceView v = a.findViewById(R.id.streamVideoView);
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(v.getHolder());
		// Width -1 shows the GL thread ended and the video went off; 320 after show shows the
		// video came back.
		await(() -> p.GetActualVideoWidth() == -1);
		show(v);
		await(() -> p.GetActualVideoWidth() == 320);
	}

	@Test
	public void aSeekBeforeTheMediaIsPreparedIsMadeOnceItIs() {
		NativeStreamingPlayer p = (NativeStreamingPlayer) bench(new Intent()).letvPlayer;
		// The seek is issued before the 100 ms prepare delay has passed. Status 17 under flag 0
		// shows it was made later.
		p.playerSeekToPosition(10);
		await(() -> statuses(0).contains(17));
		// The 10 seconds requested appear as at least 10000 ms on the MediaPlayer.
		assertTrue(p.mediaPlayer.getCurrentPosition() >= 10000);
	}

	@Test
	public void anErrorWhilePreparingIsTold() {
		NativeStreamingPlayer p = (NativeStreamingPlayer) bench(new Intent()).letvPlayer;
		// Fires MEDIA_ERROR_UNKNOWN (1) during prepare; flag 0 then logs 2 and -1 only.
		shadowOf(p.mediaPlayer).invokeErrorListener(1, 0);
		assertEquals(asList(2, -1), statuses(0));
	}

	@Test
	public void stopEndsThePlayback() {
		StreamVideoActivity2 a = bench(new Intent());
		StreamingPlayer2 p = create(a);
		click(a, R.id.btn_enable_video_justStop);
		// Stop completes inside the click: the stopped flag, invalid id and not-playing state all
		// hold straight after.
		assertTrue(p.hasStopped());
		assertEquals(StreamingPlayer2.INVALID_PLAY_ID, p.getPlayerId());
		assertFalse(p._isPlaying());
	}

	@Test
	public void releaseFreesTheNativePlayer() {
		StreamVideoActivity2 a = bench(new Intent());
		StreamingPlayer2 p = create(a);
		click(a, R.id.btn_enable_video_release);
		assertFalse(p._isPlaying());
		// Release also turns the video off, so the width reads -1.
		assertEquals(-1, p.GetActualVideoWidth(), 0);
	}

	@Test
	public void restartForceStopsThePlayerAndStartsANewOne() {
		StreamVideoActivity2 a = bench(new Intent());
		StreamingPlayer2 old = create(a);
		click(a, R.id.btn_enable_video_restart);
		// Restart force-stops at once and logs 19 under flag 0; the new player comes after a
		// delay.
		assertTrue(statuses(0).contains(19));
		// Waits for a different player and for the second full start sequence, twelve flag-1
		// statuses in all.
		await(() -> a.player != old && statuses(1).size() == 12);
		assertEquals(asList(1, 8, 2, 14, 3, 10, 1, 8, 2, 14, 3, 10), statuses(1));
		assertFalse(old._isPlaying());
		assertEquals(StreamingPlayer2.INVALID_PLAY_ID, old.getPlayerId());
		assertTrue(a.player._isPlaying());
	}

	@Test
	public void channelButtonsTurnVideoOffAndOnAndEveryStreamingButtonDoesNothingBeforeCreate() {
		StreamVideoActivity2 a = bench(new Intent());
		// With no player yet, each streaming button must neither create one nor throw.
		for (int id : new int[]{R.id.btn_enable_video_false, R.id.btn_enable_video_true, R.id.btn_enable_video_stopRender,
				R.id.btn_enable_video_release, R.id.btn_enable_video_justStop, R.id.btn_enable_video_restart,
				R.id.btn_enable_video_stopPlayer}) click(a, id);
		TestSupport.idle(1000);	// past the restart's delay
		assertNull(a.player);
		StreamingPlayer2 p = create(a);
		click(a, R.id.btn_enable_video_false);
		// Turning video off gives width -1 while playback goes on; turning it on again gives 320.
		assertEquals(-1, p.GetActualVideoWidth(), 0);
		assertTrue(p._isPlaying());
		click(a, R.id.btn_enable_video_true);
		assertEquals(320, p.GetActualVideoWidth(), 0);
	}
}

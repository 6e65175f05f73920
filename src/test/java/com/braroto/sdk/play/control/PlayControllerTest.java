package com.braroto.sdk.play.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.gpc.LetvSign;
import com.letv.player.BaseSurfaceView;
import com.sun.net.httpserver.HttpServer;
import com.talneren.TestSupport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PlayController as the skin's PlayCenters join it, against the LeCloud stand-in and the native player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
	/**
	 * Each listener call is appended as one string, the event then its arguments joined by "/".
	 */
	private final List<String> events = new ArrayList<String>();
	private PlayController controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		controller = new PlayController(activity);
		controller.init();
		controller.setSurfaceView(new BaseSurfaceView(activity, null));
		// The four-argument form gives e.g. "90/0/[标清, 高清]/演示直播二".
		controller.setControlListener(new ControlListener() {
			public void onEvent(int event) { events.add("" + event); }
			public void onEvent(int event, int arg) { events.add(event + "/" + arg); }
			public void onEvent(int event, int arg, String message) { events.add(event + "/" + arg + "/" + message); }
			public void onEvent(int event, int arg, Set<String> rates, String title) { events.add(event + "/" + arg + "/" + rates + "/" + title); }
		});
	}

	@After
	public void tearDown() {
		controller.destory();
	}

	/** Clears the events, runs the step, and returns the first event that is one of the given ones (or has it before "/") once it came. */
	private String step(Runnable action, String... prefixes) {
		// Cleared first so an event from an earlier step cannot satisfy this one.
		events.clear();
		action.run();
		String[] found = new String[1];
		TestSupport.await(() -> {
			// Stores the match and returns true. Matching p + "/" keeps "91" from matching "917".
			for (String e : events) for (String p : prefixes) if (e.equals(p) || e.startsWith(p + "/")) return (found[0] = e) != null;
			return false;
		});
		return found[0];
	}

	private String auth(Config config) {
		// Config and auth run in one step, so the wait covers the reply, which ends in 90/0 or in
		// 97.
		return step(() -> { controller.setConfig(config); controller.startAuth(); }, "90/0", "97");
	}

	private static Config live(String liveId) {
		Config c = new Config();
		c.setLiveId(liveId);
		return c;
	}

	private static Config vod(String uu, String vu) {
		Config c = new Config();
		c.setUserUnique(uu);
		c.setVideoUnique(vu);
		return c;
	}

	@Test
	public void playsALive() {
		assertEquals("90/0/[标清, 高清]/演示直播二", auth(live("demo_live2")));
		// A null definition plays the first listed rate, here 标清.
		assertEquals("91", step(() -> controller.playVideoByDefinition(null), "91"));
		assertEquals("标清", controller.getDefinition());
		assertTrue(controller.isPlaying());
		assertEquals("91", step(() -> controller.setDefinition("高清"), "91"));	// plays the other stream
		assertEquals("高清", controller.getDefinition());
		// The second rate's stream carries the _1 suffix.
		assertTrue(controller.gslbUrl, controller.gslbUrl.contains("/live/demo_live2_1?"));
		// the view's own surface callback and the playing player's: the one before left the view
		assertEquals(2, shadowOf(controller.getVideoView()).getFakeSurfaceHolder().getCallbacks().size());
		assertEquals("92", step(controller::pauseVideo, "92"));
		TestSupport.await(() -> !controller.isPlaying());	// a live pauses by stopping its player
		step(controller::resumeVideo, "91");	// a live resumes by playing its stream again
		// 93 must have come no later than the 91 the step waited for.
		assertTrue(events.contains("93"));
		assertEquals("917", step(() -> controller.seekToPosition(10), "917"));
		assertEquals("94", step(controller::stopVideo, "94"));
		TestSupport.await(() -> !controller.isPlaying());
	}

	@Test
	public void playsAVideo() {
		assertEquals("90/0/[mp4_350, mp4_800, mp4_1300]/演示视频二", auth(vod("demo_uu", "demo_vu2")));
		// The rate map labels each VOD rate code.
		assertEquals("超清", controller.getVideoRateMap().get("mp4_1300"));
		assertEquals("91", step(() -> controller.playVideoByDefinition("mp4_800"), "91"));
		assertEquals("mp4_800", controller.getDefinition());
		assertEquals("92", step(controller::pauseVideo, "92"));
		assertFalse(controller.isPlaying());
		assertEquals("93", step(controller::resumeVideo, "93"));
		assertTrue(controller.isPlaying());
		assertEquals("917", step(() -> controller.seekToPosition(10), "917"));
		// At least 10, since playback keeps moving after the seek.
		assertTrue(controller.getCurrentPostion() >= 10);
		assertEquals("94", step(controller::stopVideo, "94"));
		TestSupport.await(() -> !controller.isPlaying());
	}

	/** The live auth's error codes, as LiveAuthCallback maps them (each after "no rates", 90/-1). */
	@Test
	public void liveErrorCodes() {
		assertEquals("97/54", auth(live("no_such_live")));		// E06103
		// The no-rates event is sent within the same auth, before the error.
		assertTrue(events.contains("90/-1"));
		assertEquals("97/4", auth(live("demo_live_wait")));		// E06104 not started
		assertEquals("97/5", auth(live("demo_live_full")));		// E06101 full
		assertEquals("97/12", auth(live("demo_live_private")));	// E06102 not authorised
		controller.setControlListener(null);	// with no listener the error is only reported
		// Cleared so the wait below shows this auth set it again.
		controller.customerId = null;
		controller.setConfig(live("demo_live_full"));
		controller.startAuth();
		// The customer id is set from the auth reply even with no listener to receive the error.
		TestSupport.await(() -> "800001".equals(controller.customerId));
	}

	/** An HLS play asks the scheduler for the hls scheme; a later play without HLS asks for rtmp again. */
	@Test
	public void hlsIsAskedForTheHlsPlayOnly() {
		// Set before auth and play so the scheduler request asks for the HLS scheme.
		controller.mIsHLS = true;
		auth(live("demo_live1"));
		step(() -> controller.playVideoByDefinition(null), "91");
		assertTrue(controller.gslbUrl, controller.gslbUrl.contains("/live/demo_live1_0.m3u8?"));
		step(controller::stopVideo, "94");
		controller.mIsHLS = false;
		step(() -> controller.playVideoByDefinition("标清"), "91");
		assertTrue(controller.gslbUrl, controller.gslbUrl.startsWith("rtmp://"));
	}

	/** A controller on a context that is not an Activity: it keeps no screen on. */
	@Test
	public void initsOnAnApplicationContext() {
		// Destroys the setUp controller before replacing it; tearDown then destroys the new one.
		controller.destory();
		controller = new PlayController(RuntimeEnvironment.getApplication());
		controller.init();
	}

	/** A request built from a domain with no port takes its scheme's port. */
	@Test
	public void requestUrlWithoutAPortTakesTheSchemes() {
		// The scheme's default port is not written into the URL.
		assertEquals("https://127.0.0.1/live/auth", new BaseRequest.Builder().setScheme("https").setDomain("127.0.0.1")
				.setPath("live/auth").build().getUrl());
	}

	/** GPC replies: an unknown video is an error with the server's code and message; a clock far off is set right and retried. */
	@Test
	public void videoLookupReplies() {
		assertEquals("97/10072/视频不存在", auth(vod("demo_uu", "no_such_video")));
		LetvSign.mServerTimestemp = "1000000000";	// the clock is taken to be years off: the server's 10071 tells its time
		// Passing shows the client took the server's time from the 10071 reply and retried.
		assertEquals("90/0/[mp4_350, mp4_800]/演示视频一", auth(vod("demo_uu", "demo_vu1")));
	}

	/** A reply that is not JSON, then a server that never answers: requestError's codes for the VOD lookup. */
	@Test
	public void videoLookupNetworkErrors() throws Exception {
		String server = System.getProperty("lecloud.server");
		// Port 0 picks a free port. The server answers 200 with the 6-byte non-JSON body "<html>".
		HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", ex -> { ex.sendResponseHeaders(200, 6); ex.getResponseBody().write("<html>".getBytes()); ex.close(); });
		html.start();
		// a listener whose backlog is full: further connects hang until the SDK's connect timeout (5 s, and one retry);
		// the SDK has no shorter one (read timeout 8 s), and no Config for it
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		List<Socket> queued = new ArrayList<Socket>();
		try {
			System.setProperty("lecloud.server", "http://127.0.0.1:" + html.getAddress().getPort());
			assertEquals("97/150", auth(vod("demo_uu", "demo_vu2")));
			// Fills the backlog of 1; connects beyond it time out after 300 ms and are closed.
			for (int i = 0; i < 3; i++) {
				Socket s = new Socket();
				try { s.connect(full.getLocalSocketAddress(), 300); queued.add(s); } catch (IOException e) { s.close(); }
			}
			// The SDK's connect now hangs on the full listener until its own timeout.
			System.setProperty("lecloud.server", "http://127.0.0.1:" + full.getLocalPort());
			assertEquals("97/153", auth(vod("demo_uu", "demo_vu2")));
		} finally {
			// Restored in finally so later tests reach the configured server again.
			System.setProperty("lecloud.server", server);
			html.stop(0);
			full.close();
			for (Socket s : queued) s.close();
		}
	}
}

package com.talneren;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: starts the stand-in servers, builds the Activity named by -Dactivity as the
 * manifest declares it, follows the screens it opens, and prints each screen's texts. With -Dliveid (the skin's live
 * demo) it types the id into the demo's box and presses play.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		TestSupport.servers();
		// Without -Dactivity the app's loading screen starts.
		String name = System.getProperty("activity", "com.talneren.apliction.LoadingActivity");
		// the host's MediaPlayer (Robolectric's) plays any stream, for a minute: the player test bench's
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent()).setup().get();
		if (System.getProperty("liveid") != null) {
			((TextView) a.findViewById(com.lecloud.skin.R.id.testET)).setText(System.getProperty("liveid"));
			a.findViewById(com.lecloud.skin.R.id.testBtn).performClick();
		}
		// Follows at most four screens and stops early when a screen starts none. Each screen gets
		// six seconds for its timers and network calls.
		for (int hop = 0; a != null && hop < 4; hop++) {
			TestSupport.idle(6000);
			System.out.println("== " + a.getClass().getName() + "\n" + TestSupport.texts(a.getWindow().getDecorView()));
			a = TestSupport.next(a);
		}
	}
}

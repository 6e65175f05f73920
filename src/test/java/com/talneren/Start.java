package com.talneren;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: starts the stand-in servers, builds the Activity named by -Dactivity as the
 * manifest declares it, follows the screens it opens, and prints each screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		TestSupport.servers();
		String name = System.getProperty("activity", "com.talneren.apliction.LoadingActivity");
		// the host's MediaPlayer (Robolectric's) plays any stream, for a minute: the player test bench's
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		Intent intent = new Intent();
		if (System.getProperty("liveid") != null) intent.putExtra("liveid", System.getProperty("liveid"));
		Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		for (int hop = 0; a != null && hop < 4; hop++) {
			TestSupport.idle(6000);
			System.out.println("== " + a.getClass().getName() + "\n" + TestSupport.texts(a.getWindow().getDecorView()));
			a = TestSupport.next(a);
		}
	}
}

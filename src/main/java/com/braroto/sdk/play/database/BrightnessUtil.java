/*
 * Reads and sets the window brightness on a 0-255 scale by mapping to and from the window's 0-1
 * screenBrightness.
 */
package com.braroto.sdk.play.database;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of the player's window, 0-255.
 */
public class BrightnessUtil {

	public static int getBrightness(Activity activity) {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		// A negative window value means none is set, so the system setting is read, 255 when
		// absent.
		if (brightness >= 0) {
			return (int) (brightness * 255);
		}
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Clamped to 1-255 before scaling: 0 becomes 1/255 and 300 becomes 1.0.
		params.screenBrightness = Math.max(1, Math.min(brightness, 255)) / 255f;
		activity.getWindow().setAttributes(params);
	}
}

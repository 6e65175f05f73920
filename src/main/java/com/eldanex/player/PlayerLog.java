/*
 * Forwards debug and error lines to android.util.Log and logs throwables as warnings under the tag
 * PlayerLog.
 */
package com.eldanex.player;

import android.util.Log;

public class PlayerLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printStackTrace(Throwable tr) {
		Log.w("PlayerLog", tr);
	}
}

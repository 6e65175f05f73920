package com.lecloud.common.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The play log: each step of a play, one timed line each, in a file of the app (FetchLogLoader reads it).
 */
public class LogUtils {

	private static final String LOG_FILE = "lecloud_play.log";
	/** a longer log starts again */
	private static final long MAX_SIZE = 256 * 1024;

	/**
	 * Synchronized so lines from several threads do not mix in the file. Without a context the
	 * line goes only to logcat.
	 */
	public static synchronized void buildLog(String msg, Context context) {
		Logger.d("PlayLog", msg);
		if (context == null) {
			return;
		}
		File file = getLogFile(context);
		String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try {
			// Appends while the file is under 256 KiB. At or past that size, the file is
			// overwritten and starts again with this line.
			FileWriter writer = new FileWriter(file, file.length() < MAX_SIZE);
			writer.write(time + " " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Logger.e("LogUtils", "buildLog", e);
		}
	}

	public static File getLogFile(Context context) {
		return new File(context.getFilesDir(), LOG_FILE);
	}
}

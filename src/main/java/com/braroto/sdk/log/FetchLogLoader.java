/*
 * Reads the whole play log file line by line into one string, prints it at info level and returns
 * it. A missing or unreadable file logs an error and gives an empty or partial string.
 */
package com.braroto.sdk.log;

import android.content.Context;

import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Fetches the play log (LogUtils) and prints it.
 */
public class FetchLogLoader {

	private static FetchLogLoader instance;
	private Context context;

	public static synchronized FetchLogLoader getInstance(Context context) {
		if (instance == null) {
			instance = new FetchLogLoader();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public String fetchLog() {
		StringBuilder log = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(LogUtils.getLogFile(context)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so a newline is added back and the result keeps the
				// file's line breaks.
				log.append(line).append('\n');
			}
		} catch (IOException e) {
			Logger.e("FetchLogLoader", "no play log yet", e);
		}
		Logger.i("FetchLogLoader", log.toString());
		return log.toString();
	}
}

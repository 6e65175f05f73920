/*
 * Sends tagged log messages either to a pluggable LogHandler or to android.util.Log, and each
 * level has its own static on/off switch. Each public method first builds a tag from the frame
 * that called it, using the simple class name, the method and the line number, with an optional
 * prefix. It then passes the tag and message on. The switches, the prefix and the delegate are
 * plain static fields shared by every caller.
 */
package com.common.core.log;

import android.text.TextUtils;
import android.util.Log;

public class AppLog {
	public static String tagPrefix = "";
	public static boolean debugEnabled = true;
	public static boolean errorEnabled = true;
	public static boolean infoEnabled = true;
	public static boolean dumpEnabled = true;
	public static boolean warnEnabled = true;
	public static boolean traceEnabled = true;

	/**
	 * When this is non-null, it receives every enabled message in place of android.util.Log.
	 */
	public static LogHandler delegate;

	private static String formatCaller(StackTraceElement caller) {
		StringBuilder tag = new StringBuilder();
		String className = caller.getClassName();
		// If the class has no package, lastIndexOf returns -1, so substring(0) keeps the whole
		// name.
		int clsIndex = className.lastIndexOf(".");
		className = className.substring(clsIndex + 1);
		tag.append(className)
				.append(".")
				.append(caller.getMethodName())
				.append(String.format("(L:%d)", caller.getLineNumber()));

		return TextUtils.isEmpty(tagPrefix) ? tag.toString() : new StringBuilder(tagPrefix).append(":").append(tag).toString();
	}

	public static void debug(String message) {
		if (debugEnabled) {
			String tagger = formatCaller(CallerTrace.getCaller());
			if (delegate != null) {
				delegate.debug(tagger, message);
			}
			else {
				Log.d(tagger, message);
			}
		}
	}

	public static void error(String message) {
		if (errorEnabled) {
			String tagger = formatCaller(CallerTrace.getCaller());
			if (delegate != null) {
				delegate.error(tagger, message);
			}
			else {
				Log.e(tagger, message);
			}
		}
	}

	public static void errorWithThrowable(String message, Throwable throwable) {
		if (errorEnabled) {
			String tagger = formatCaller(CallerTrace.getCaller());
			if (delegate != null) {
				delegate.errorWithThrowable(tagger, message, throwable);
			}
			else {
				Log.e(tagger, message, throwable);
			}
		}
	}

	public static void warn(Throwable tr) {
		if (warnEnabled) {
			String tagger = formatCaller(CallerTrace.getCaller());
			if (delegate != null) {
				delegate.warn(tagger, tr);
			}
			else {
				Log.w(tagger, tr);
			}
		}
	}

}

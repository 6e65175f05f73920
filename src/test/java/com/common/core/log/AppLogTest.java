/*
 * Checks that AppLog sends each level to its delegate handler, tagged with the calling class,
 * method and line. It also checks that debug is skipped once disabled and that a set prefix is
 * added to tags.
 */
package com.common.core.log;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
	@Test
	public void logsThroughItsHandlerTaggedWithTheCallingLine() {
		List<String> lines = new ArrayList<>();
		AppLog.delegate = new LogHandler() {
			public void debug(String tag, String message) { lines.add("D " + tag + " " + message); }
			public void error(String tag, String message) { lines.add("E " + tag + " " + message); }
			public void errorWithThrowable(String tag, String message, Throwable t) { lines.add("E " + tag + " " + message + ": " + t.getMessage()); }
			public void warn(String tag, Throwable t) { lines.add("W " + tag + " " + t.getMessage()); }
		};
		try {
			// Records this line's number so each expected tag can be given as an offset. The calls
			// below must stay on consecutive lines for those offsets to hold.
			int line = new Throwable().getStackTrace()[0].getLineNumber();
			AppLog.debug("one");
			AppLog.error("two");
			AppLog.errorWithThrowable("three", new Exception("x"));
			AppLog.warn(new Exception("y"));
			AppLog.debugEnabled = false;
			AppLog.debug("not logged");
			AppLog.tagPrefix = "app";
			AppLog.error("four");
			String at = "AppLogTest.logsThroughItsHandlerTaggedWithTheCallingLine(L:";
			// The last entry is line+8 because error("four") sits eight lines below. The prefix is
			// joined to the tag with a colon, and the disabled debug call leaves no entry.
			assertEquals(asList("D " + at + (line + 1) + ") one", "E " + at + (line + 2) + ") two",
					"E " + at + (line + 3) + ") three: x", "W " + at + (line + 4) + ") y", "E app:" + at + (line + 8) + ") four"), lines);
		} finally {
			// Static settings are reset, so later tests start with no delegate, debug on and no
			// prefix.
			AppLog.delegate = null;
			AppLog.debugEnabled = true;
			AppLog.tagPrefix = "";
		}
	}
}

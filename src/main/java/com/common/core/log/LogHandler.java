/*
 * Logging callbacks by tag; warn takes a throwable only, with no message.
 */
package com.common.core.log;

public interface LogHandler {
	void debug(String tag, String message);

	void error(String tag, String message);

	void errorWithThrowable(String tag, String message, Throwable throwable);

	void warn(String tag, Throwable throwable);
}

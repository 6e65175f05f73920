package com.common.core.log;

public class CallerTrace {

	/** The first stack frame outside AppLog and this class: the code that called AppLog. */
	public static StackTraceElement getCaller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement element : stack) {
			String name = element.getClassName();
			if (!name.equals(CallerTrace.class.getName()) && !name.equals(AppLog.class.getName())) {
				return element;
			}
		}
		// Reached only when every frame is AppLog or this class; the outermost frame is returned
		// then.
		return stack[stack.length - 1];
	}
}

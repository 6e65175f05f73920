/*
 * One shared logger whose context is replaced with the application context on every getInstance
 * call. setSourceId and startSession should come before logEvent, or its lines print null for the
 * source or the session.
 */
package com.braroto.sdk.bi;

import android.content.Context;

import com.lecloud.common.base.util.LogUtils;

/**
 * Writes the play sessions (source, start and end with duration and position) into the play log.
 */
public class PlayLogger {

	private static PlayLogger instance;
	private Context context;
	private String sourceId;
	private String sessionId;

	public static synchronized PlayLogger getInstance(Context context) {
		if (instance == null) {
			instance = new PlayLogger();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void startSession() {
		// The session id is the current millisecond time written in base 36, so two sessions
		// started in the same millisecond share an id.
		sessionId = Long.toString(System.currentTimeMillis(), 36);
		LogUtils.buildLog("[" + sessionId + "] session " + sourceId, context);
	}

	public void logEvent(String event, long total, float current) {
		LogUtils.buildLog("[" + sessionId + "] " + event + " " + sourceId + " duration:" + total + " position:" + current,
				context);
	}
}

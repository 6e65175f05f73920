package com.braroto.sdk.play;

/**
 * Columns of a play report (table sdkPlayer_table_actionTracker), filled by PlaybackReporter.
 */
public class TrackerColumns {

	/**
	 * These are also the table's columns, created once in DatabaseHelper.onCreate; a change needs
	 * a new database version.
	 */
	public static final String[] COLUMNS = {"act", "err", "time", "uuid", "ty", "uid", "vid", "sid", "def",
			"url", "ap", "state", "load", "pos", "dur", "pt"};
}

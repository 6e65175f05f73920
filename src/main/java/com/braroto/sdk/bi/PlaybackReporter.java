package com.braroto.sdk.bi;

import android.content.Context;
import android.text.TextUtils;

import com.braroto.sdk.bi.device.DeviceInfo;
import com.braroto.sdk.play.database.PlayerDatabase;
import com.lecloud.common.base.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Play reports (launch, init, gslb, play, block, drag, finish, end and their errors): each one a row of the
 * action tracker table of PlayerDatabase.
 */
public class PlaybackReporter {

	private final Context context;
	private final PlayInfoProvider info;
	/**
	 * playStartTime is 0 while not playing and otherwise the clock of the last start or switch.
	 * playedTime sums the closed intervals.
	 */
	private long playStartTime;
	private long playedTime;

	public PlaybackReporter(Context context, PlayInfoProvider info) {
		this.context = context;
		this.info = info;
	}

	/** gives this install its report key the first time */
	public void prepare() {
		if (TextUtils.isEmpty(info.getCacheKey())) {
			info.setCacheKey(DeviceInfo.getDeviceId(context));
		}
	}

	public void report(String action) {
		// The error code comes from the provider here; reportError passes its own instead.
		save(action, info.getErrorCode());
	}

	public void reportError(String action, String code) {
		save(action, code);
	}

	/** a new launch: nothing played yet */
	public void onLaunch() {
		playStartTime = 0;
		playedTime = 0;
	}

	public void onPlayStart() {
		playStartTime = System.currentTimeMillis();
	}

	/** the time played so far stays counted across the switch */
	public void onStreamChanged() {
		// Counts only while playing, so a switch before onPlayStart adds nothing.
		if (playStartTime > 0) {
			playedTime += System.currentTimeMillis() - playStartTime;
			playStartTime = System.currentTimeMillis();
		}
	}

	public void onPlayEnd() {
		if (playStartTime > 0) {
			playedTime += System.currentTimeMillis() - playStartTime;
			playStartTime = 0;
		}
	}

	public void release() {
		// The running interval is closed and then the total is dropped, so the next play counts
		// from zero.
		onPlayEnd();
		playedTime = 0;
	}

	private void save(String action, String code) {
		long now = System.currentTimeMillis();
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("act", action);
		row.put("err", code);
		row.put("time", String.valueOf(now));
		row.put("uuid", info.getCacheKey());
		row.put("ty", info.getSourceType());
		row.put("uid", info.getUserId());
		row.put("vid", info.getVideoId());
		row.put("sid", info.getStreamId());
		row.put("def", info.getDefinition());
		row.put("url", info.getGslbUrl());
		row.put("ap", info.getApFlag());
		row.put("state", info.getPlayState());
		row.put("load", info.getLoadTime());
		row.put("pos", String.valueOf(info.getPosition()));
		row.put("dur", info.getDuration());
		// Closed intervals plus the running one: 6000 ms played before and a start 4000 ms ago
		// give pt 10000.
		row.put("pt", String.valueOf(playedTime + (playStartTime > 0 ? now - playStartTime : 0)));
		Logger.d("PlaybackReporter", "report " + row);
		PlayerDatabase.getInstance(context).saveActionTracker(row);
	}
}

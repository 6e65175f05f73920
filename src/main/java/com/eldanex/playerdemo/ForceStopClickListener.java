/*
 * Force-stops the activity's StreamingPlayer2 if one exists, then runs a RestartRunnable 800 ms
 * later through a new Handler.
 */
package com.eldanex.playerdemo;

import android.os.Handler;
import android.view.View;

class ForceStopClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	ForceStopClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.forceStop();
			new Handler().postDelayed(new RestartRunnable(this), 800);
		}
	}
}

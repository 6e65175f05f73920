/*
 * Stops the activity's native player on click through its stop method, skipping the call while the
 * field is null.
 */
package com.eldanex.playerdemo;

import android.view.View;

class StopClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StopClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.letvPlayer != null) {
			activity.letvPlayer.stop();
		}
	}
}

/*
 * Turns the activity's StreamingPlayer2 video and audio channels back on when clicked, if one
 * exists.
 */
package com.eldanex.playerdemo;

import android.view.View;

class EnableChannelsClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	EnableChannelsClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.enableVideoChannel(true);
			activity.player.enableAudioChannel(true);
		}
	}
}

/*
 * Turns off both the video and audio channels of the activity's StreamingPlayer2 on click, if one
 * exists.
 */
package com.eldanex.playerdemo;

import android.view.View;

class DisableChannelsClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	DisableChannelsClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.enableVideoChannel(false);
			activity.player.enableAudioChannel(false);
		}
	}
}

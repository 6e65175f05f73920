/*
 * Releases the StreamingPlayer2's native resources on click, clearing its callback, without
 * stopping playback or rendering.
 */
package com.eldanex.playerdemo;

import android.view.View;

class ReleaseClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	ReleaseClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.release();
		}
	}
}

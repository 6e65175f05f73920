/*
 * Asks the activity's StreamingPlayer2 to end its render thread on click, without calling the
 * native stop.
 */
package com.eldanex.playerdemo;

import android.view.View;

class StopGlThreadClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StopGlThreadClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.stopGLThread("cause by user click");
		}
	}
}

/*
 * Stops the StreamingPlayer2 render thread, then force-stops the player; forceStop then finds no
 * thread and only marks surfaceThreadIsStop.
 */
package com.eldanex.playerdemo;

import android.view.View;

class StopRenderForceStopClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StopRenderForceStopClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.stopGLThread("cause by forceStop");
			activity.player.forceStop();
		}
	}
}

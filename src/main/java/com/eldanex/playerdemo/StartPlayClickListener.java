/*
 * Each click on the view starts the streaming player of the activity given at construction.
 */
package com.eldanex.playerdemo;

import android.view.View;

class StartPlayClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StartPlayClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		activity.startStreamingPlayer();
	}
}

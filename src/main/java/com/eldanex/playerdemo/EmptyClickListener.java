/*
 * Keeps a reference to the activity and does nothing when clicked.
 */
package com.eldanex.playerdemo;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	EmptyClickListener(StreamVideoActivity2 stream) {
		this.activity = stream;
	}

	@Override
	public void onClick(View v) {
		
	}
}

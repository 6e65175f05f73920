/*
 * When run, starts the streaming player again through the activity held by the given listener.
 */
package com.eldanex.playerdemo;

class RestartRunnable implements Runnable {
	final ForceStopClickListener listener;

	RestartRunnable(ForceStopClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.startStreamingPlayer();
	}
}

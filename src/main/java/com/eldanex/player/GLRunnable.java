/*
 * Body of the GL render thread for a StreamVideoSurfaceView. It waits for the surface and sets up
 * EGL, trying ES 2 first and then 1.x. It then asks the player to render frames in a loop until it
 * is stopped, the surface goes away or the player stops. On exit it flags the player, disables its
 * video channel and destroys EGL, in that order. stop() only raises a flag that the loops check.
 */
package com.eldanex.player;

import android.view.SurfaceHolder;

class GLRunnable implements Runnable {
	final StreamVideoSurfaceView surfaceView;
	private StreamingPlayerEGLHelper eglHelper;
	/**
	 * Marked volatile so that a stop() made on another thread is seen by the loops running on this
	 * thread.
	 */
	private volatile boolean bExit;
	private StreamingPlayer player;

	public GLRunnable(StreamVideoSurfaceView view, StreamingPlayer player) {
		this.surfaceView = view;
		bExit = false;
		this.player = player;
	}

	public void run() {
		eglHelper = new StreamingPlayerEGLHelper();
		surfaceView.log("run start, wait creating surface");
		// Polls about every millisecond; an interrupt is only logged and the wait goes on.
		while (!surfaceView.isSurfaceAvailable()) {
			if (!bExit) {
				try {
					Thread.sleep(1, 10);
				} catch (InterruptedException e) {
					PlayerLog.printStackTrace(e);
				}
			} else {
				surfaceView.log("exit for surfaceunavailable");
				return;
			}
		}

		surfaceView.log("init gl surface");
		if (surfaceView.isSurfaceAvailable()) {
			SurfaceHolder holder = surfaceView.getHolder();
			if (eglHelper.initialize(holder, 2)) {
				surfaceView.log("EGL initialized for GL ES version 2");
			} else if (eglHelper.initialize(holder, 1)) {
				surfaceView.log("EGL initialized for GL ES version 1.x");
			} else {
				surfaceView
						.log("Error initializing EGL. GL thread terminating...");
				eglHelper = null;
				return;
			}
		} else {
			surfaceView
					.log("EGL initialized for GL ES : surfaceHolder error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		surfaceView.log("start rendering");
		// The loop also ends when surfaceDestroyed clears the view's availability flag.
		while (!bExit && surfaceView.isSurfaceAvailable()) {
			if (player == null || player.hasStopped()) {
				// stopping the view's GL thread sets bExit, which ends this loop
				surfaceView.stopGLThread("cause by player is null");
				continue;
			}
			int v = player.renderVideo();
			// renderVideo gives -1 when the player has no valid play id. The 50 ms sleep keeps
			// that case from spinning the CPU.
			if (v == -1)
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					PlayerLog.printStackTrace(e);
				}
		}

		// Set before teardown so the player can tell its render thread has left the loop.
		if (player != null)
			player.surfaceThreadIsStop = true;

		surfaceView.log("GL thread begin exiting...");

		if (player != null) {
			player.enableVideoChannel(false);
		}

		if (eglHelper != null) {
			surfaceView.log("GL thread begin destroy EGL...");
			eglHelper.destroy();
			eglHelper = null;
			surfaceView.log("GL thread EGL destroyed.");
		}

		surfaceView.log("GL thread finsih exit.");
	}

	/**
	 * Always succeeds; the thread finishes on its own at its next flag check.
	 */
	public boolean stop() {
		bExit = true;
		return true;
	}
}

/*
 * A SurfaceView that owns at most one GL render thread for its StreamingPlayer. The surface
 * callbacks flip an availability flag and start or stop that thread. The thread starts once both a
 * player is set and the surface exists, and whichever of the two happens last triggers it.
 * Stopping only signals the runnable and drops the reference; it does not wait for the thread.
 */
package com.eldanex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.letv.player.BaseSurfaceView;

public class StreamVideoSurfaceView extends BaseSurfaceView implements
		SurfaceHolder.Callback {
	private static final String TAG = "libMediaPlayer";
	private GLRunnable m_glRunnable;
	private StreamingPlayer player = null;
	private boolean isSurfaceAvailable = false;

	public StreamVideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Puts this surface above other surfaces in the window while keeping it below the window
		// itself.
		setZOrderMediaOverlay(true);

		getHolder().addCallback(this);
	}

	public void setStreamingPlayer(StreamingPlayer newPlayer) {
		player = newPlayer;
		if (isSurfaceAvailable()) {
			ensureGLThread();
		}
	}

	public void ensureGLThread() {
		Log.e(TAG, "ensureGLThread [address]" + m_glRunnable);
		if (null == m_glRunnable) {
			// The runnable captures the player at this moment, so a later setStreamingPlayer does
			// not change a thread that is already running.
			m_glRunnable = new GLRunnable(this, player);
			Thread glThread = new Thread(m_glRunnable, "GL_Thread");
			glThread.start();
		} else {
			Log.e(TAG, "runnable is not null");
		}
	}

	public boolean isSurfaceAvailable() {
		return isSurfaceAvailable;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		log("surfaceCreated ");
		isSurfaceAvailable = true;
		restoreVideoResource();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		log("surface destory");
		isSurfaceAvailable = false;
		releaseVideoResource("cause by ssurface Destroyed");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		log("surfaceChanged w = " + w + ", h = "+h);
		if (player != null)
			player.setViewSize(w, h);
	}

	public void restoreVideoResource() {
		log("restoreVideoResource");
		// Video is turned back on here because the GL thread disables the video channel when it
		// exits.
		if (player != null)
			player.enableVideoChannel(true);
		if (player != null)
			ensureGLThread();
	}

	public void releaseVideoResource(String cause) {
		stopGLThread(cause);
	}

	public void stopGLThread(String cause) {
		if (m_glRunnable != null) {
			if (m_glRunnable.stop())
				m_glRunnable = null;
		}
		// Cleared whether or not stop succeeded, so the next ensureGLThread can start a fresh
		// thread even while the old one is still tearing down EGL.
		m_glRunnable = null;
	}

	final void log(String msg) {
		PlayerLog.d(TAG, "[surfaceView]" + msg);
	}
}

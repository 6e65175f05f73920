/*
 * Tracks whether this view's surface currently exists by registering itself as its own holder
 * callback and flipping a flag on create and destroy. It also keeps the last fixed buffer size
 * passed to the holder in public fields, so callers can read it back later.
 */
package com.letv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eldanex.player.PlayerLog;

public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private final static String TAG = "libMediaPlayer";
	private boolean isSurfaceAvailable = false;
	private boolean frameAvailable = false;
	public int fixWidth = 0;
	public int fixHeight = 0;
	public BaseSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Places this surface in the media-overlay layer, above other surface views in the window.
		setZOrderMediaOverlay(true);
		getHolder().addCallback(this);
	}

	public void setFixedSize(int width, int height) {
		// The holder's buffer size is set first, and only then are the public fields updated to
		// match it.
		getHolder().setFixedSize(width, height);
		fixWidth = width;
		fixHeight = height;
	}
	public void setFrameAvailable(boolean available) {
		frameAvailable = available;
	}

	public boolean isSurfaceAvailable() {
		return isSurfaceAvailable;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		log("surfaceCreated ");
		isSurfaceAvailable = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		log("surface destory");
		isSurfaceAvailable = false;
	}
	private void log(String info) {
		PlayerLog.d(TAG, "[surfaceView]" + info);
	}
}

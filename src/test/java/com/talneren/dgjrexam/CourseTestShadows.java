package com.talneren.dgjrexam;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Temporary (until sdktest's global shadow is merged): a SurfaceView whose holder has a real, valid Surface. */
@Implements(SurfaceView.class)
public class CourseTestShadows extends ShadowSurfaceView {
	private Surface surface;
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Surface getSurface() {
			if (surface == null) surface = new Surface(new SurfaceTexture(0));
			return surface;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}

package com.talneren;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The platform host's SurfaceView (registered for every test in robolectric.properties): its holder hands out a
 * valid Surface, as a device's does once the view is shown; Robolectric's own holder gives none.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceHolderHost extends ShadowSurfaceView {
	/**
	 * A single holder per view, so getHolder and getFakeSurfaceHolder always hand out the same
	 * object and Surface.
	 */
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	static class Holder extends FakeSurfaceHolder {
		private Surface surface;

		@Override
		public synchronized Surface getSurface() {
			// The Surface is created on the first request and reused after that. The method is
			// synchronized, so concurrent callers get the same one.
			if (surface == null) surface = new Surface(new SurfaceTexture(0));
			return surface;
		}
	}
}

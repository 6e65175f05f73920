package com.lecloud.skin;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Temporary (until the global one in robolectric.properties): a SurfaceView whose holder hands out a valid Surface,
 * as a device's does once the view is shown; Robolectric's own holder gives none. Also the skin tests' one helper.
 */
@Implements(SurfaceView.class)
public class SkinTestShadows extends ShadowSurfaceView {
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
			if (surface == null) surface = new Surface(new SurfaceTexture(0));
			return surface;
		}
	}

	/** The play centre a demo activity holds (its only BasePlayCenter field). */
	static BasePlayCenter center(Activity a) throws Exception {
		for (java.lang.reflect.Field f : a.getClass().getDeclaredFields())
			if (BasePlayCenter.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				return (BasePlayCenter) f.get(a);
			}
		throw new AssertionError("no play centre");
	}
}

/*
 * Sets up and tears down one EGL display, context and window surface. initialize calls destroy
 * first, so calling it again replaces the old setup. Every failure path leaves all three fields
 * null and returns false.
 */
package com.eldanex.player;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

/** Makes an EGL window surface on the holder current on the calling (GL) thread; the native renderer draws and swaps. */
public class StreamingPlayerEGLHelper {
	private static final String TAG = "StreamingPlayerEGLHelper";
	private EGLDisplay display;
	private EGLContext context;
	private EGLSurface surface;

	public boolean initialize(SurfaceHolder holder, int glesVersion) {
		destroy();
		try {
			display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			// eglInitialize writes the major version into index 0 and the minor version into index
			// 1.
			int[] version = new int[2];
			if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
				PlayerLog.e(TAG, "eglInitialize failed: " + EGL14.eglGetError());
				display = null;
				return false;
			}
			// glesVersion 2 asks for ES 2 rendering and any other value gets the ES 1 bit, while
			// the same number is passed as the context client version.
			int renderable = glesVersion == 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT;
			int[] attribs = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
					EGL14.EGL_RENDERABLE_TYPE, renderable, EGL14.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			// Only the first matching config is asked for; a true return with zero matches still
			// counts as failure.
			if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
				PlayerLog.e(TAG, "no EGL config for GL ES " + glesVersion);
				// destroy here also terminates the display initialized above and nulls it.
				destroy();
				return false;
			}
			int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, glesVersion, EGL14.EGL_NONE };
			context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
			// The SurfaceHolder itself is passed as the native window for the surface.
			surface = EGL14.eglCreateWindowSurface(display, configs[0], holder, new int[] { EGL14.EGL_NONE }, 0);
			// Both objects are checked for null and for EGL's no-object values before they are
			// bound to the calling thread.
			if (context == null || context == EGL14.EGL_NO_CONTEXT || surface == null || surface == EGL14.EGL_NO_SURFACE
					|| !EGL14.eglMakeCurrent(display, surface, surface, context)) {
				PlayerLog.e(TAG, "EGL context/surface failed: " + EGL14.eglGetError());
				destroy();
				return false;
			}
			return true;
		} catch (LinkageError e) {
			// no EGL in this process: the GL thread ends, the player goes on without pictures
			PlayerLog.printStackTrace(e);
			display = null;
			context = null;
			surface = null;
			return false;
		}
	}

	public void destroy() {
		if (display == null) {
			return;
		}
		// The context and surface are released from this thread before they are destroyed and the
		// display is terminated.
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		if (surface != null) {
			EGL14.eglDestroySurface(display, surface);
		}
		if (context != null) {
			EGL14.eglDestroyContext(display, context);
		}
		EGL14.eglTerminate(display);
		// Nulling all three makes a second destroy return at once.
		display = null;
		context = null;
		surface = null;
	}
}

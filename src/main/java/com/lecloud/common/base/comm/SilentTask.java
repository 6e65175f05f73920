package com.lecloud.common.base.comm;

import com.lecloud.common.base.util.Logger;

/**
 * A task of the TaskEngine; what it throws is logged, not passed on.
 */
public abstract class SilentTask implements Runnable {

	public abstract void runInBackground();

	@Override
	public final void run() {
		// Exceptions are logged under the subclass name; Errors still propagate to the thread.
		try {
			runInBackground();
		} catch (Exception e) {
			Logger.e("SilentTask", getClass().getSimpleName(), e);
		}
	}
}

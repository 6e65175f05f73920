/*
 * Click handler that forwards every click to the owning MainActivity's showLog method.
 */
package com.lecloud.skin.test;

import android.view.View;

class LogClickListener implements View.OnClickListener {

	final MainActivity activity;

	LogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLog();
	}

}

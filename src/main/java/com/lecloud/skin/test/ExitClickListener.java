/*
 * Click handler that ends the whole process with System.exit(0) on any click, whichever view was
 * clicked.
 */
package com.lecloud.skin.test;

import android.view.View;

/**
 * 关闭Player。
 */

class ExitClickListener implements View.OnClickListener {

	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		System.exit(0);
	}

}

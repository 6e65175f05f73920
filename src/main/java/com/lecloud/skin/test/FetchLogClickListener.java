/*
 * Click handler for the VOD test screen that asks the FetchLogLoader singleton, obtained with the
 * activity as its context, to fetch logs.
 */
package com.lecloud.skin.test;

import android.view.View;

import com.braroto.sdk.log.FetchLogLoader;

class FetchLogClickListener implements View.OnClickListener{

	final MainActivity1 activity;

	FetchLogClickListener(MainActivity1 activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FetchLogLoader.getInstance(activity).fetchLog();
	}
}

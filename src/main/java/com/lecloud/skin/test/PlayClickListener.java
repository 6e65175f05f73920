/*
 * Click handler that reads the ID typed into MainActivity's input field and asks its
 * LivePlayCenter to play it under a fixed title.
 */
package com.lecloud.skin.test;

import android.view.View;

/**
 * 播放输入框中的节目ID。
 */
class PlayClickListener implements View.OnClickListener {

	final MainActivity activity;

	PlayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // Appending "" converts the Editable text into a String.
        activity.playCenter.playVideo(activity.videoIdInput.getText() + "", "这是一个测试节目");
	}

}

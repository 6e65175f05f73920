/*
 * Plays a live stream by its id. A Config holding only the live id goes through the shared play
 * flow, and the seek bar row is hidden right after the base constructor builds the view.
 */
package com.lecloud.skin.live;

import android.app.Activity;
import android.view.View;

import com.braroto.sdk.play.entity.Config;
import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;

/**
 * 直播播放器
 */
public class LivePlayCenter extends BasePlayCenter {

	public LivePlayCenter(Activity activity) {
		super(activity, true);
		// 直播没有进度条
		getPlayerView().findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
	}

	public void playVideo(String liveId, String title) {
		Config config = new Config();
		config.setLiveId(liveId);
		play(config, title);
	}
}

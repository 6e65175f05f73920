/*
 * Plays an on-demand video by uu and vu through the shared play flow, keeping the pair so that
 * destroyVideo can store where playback stopped.
 */
package com.lecloud.skin.vod;

import android.app.Activity;

import com.braroto.sdk.play.entity.Config;
import com.lecloud.skin.BasePlayCenter;

/**
 * 点播播放器
 */
public class VODPlayCenter extends BasePlayCenter {
	private String userUnique;
	private String videoUnique;

	public VODPlayCenter(Activity activity, boolean showControls) {
		super(activity, showControls);
	}

	public void playVideo(String uu, String vu, String userKey, String checkCode, String title) {
		userUnique = uu;
		videoUnique = vu;
		Config config = new Config();
		config.setUserUnique(uu);
		config.setVideoUnique(vu);
		config.setUserKey(userKey);
		config.setCheckCode(checkCode);
		play(config, title);
	}

	@Override
	public void destroyVideo() {
		// 记住播放位置和清晰度，下次从这里继续
		if (prepared) {
			// Only a prepared play is saved; a completed one stores position 0 so it starts over
			// next time. Saving comes before the base destroy releases the controller.
			playController.SetVideoConfig(userUnique, videoUnique,
					completed ? 0 : (int) playController.getCurrentPostion(), playController.getDefinition());
		}
		super.destroyVideo();
	}
}

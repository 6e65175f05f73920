/*
 * VOD test screen that starts playing a fixed video as soon as it is created. onCreate creates a
 * VODPlayCenter, adds its player view to the layout, hooks the log button to FetchLogClickListener
 * and registers a PlayerStateCallback before calling playVideo. Most callback events print a line
 * naming the event to standard output; progress updates print nothing. onDestroy destroys
 * playback, removes the player view and drops the play center reference.
 */
package com.lecloud.skin.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.R;
import com.lecloud.skin.vod.VODPlayCenter;

public class MainActivity1 extends Activity{
	private RelativeLayout playerLayout;
	private VODPlayCenter vodPlayCenter;

	// test related
	private EditText videoIdInput;
	private Button testButton;
	private Button showLogButton;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_demo);

        playerLayout = (RelativeLayout) findViewById(R.id.layout_player);
        // The play center is built with this activity as context; its player view is then placed
        // inside layout_player.
        vodPlayCenter = new VODPlayCenter(this,true);
        playerLayout.addView(vodPlayCenter.getPlayerView());
        // ----test code----
		videoIdInput = (EditText) findViewById(R.id.testET);
		testButton = (Button) findViewById(R.id.testBtn);
		showLogButton = (Button) findViewById(R.id.bt_showlog);
		showLogButton.setOnClickListener(new FetchLogClickListener(this));

		// Set before playVideo below, so events raised by that first load can already reach this
		// callback; each handler only prints its own name.
		vodPlayCenter.setPlayerStateCallback(new PlayerStateCallback() {
			@Override
			public void onError(int i, String s) {
				System.out.println("--- MainActivity1 onError---");
			}

			@Override
			public void onSubtitleInit(int i) {
				System.out.println("--- MainActivity1 onSubtitleInit---");

			}

			@Override
			public void onBufferingStart(int i) {
				System.out.println("--- MainActivity1 onBufferingStart---");

			}

			@Override
			public void onBufferingEnd(int i) {
				System.out.println("--- MainActivity1 onBufferingEnd---");

			}

			@Override
			public void onPrepared(int i) {
				System.out.println("--- MainActivity1 onPrepared---");

			}

			@Override
			public void onComplete(int i) {
				System.out.println("--- MainActivity1 onComplete---");
			}

			@Override
			public void onPause() {
				System.out.println("--- MainActivity1 onPause---");

			}

			@Override
			public void onResume() {
				System.out.println("--- MainActivity1 onResume---");

			}

			@Override
			public void onSwitchSuccess() {
				System.out.println("--- MainActivity1 onSwitchSuccess---");

			}

			@Override
			public void onSwitchError() {
				System.out.println("--- MainActivity1 onSwitchError---");

			}

			// Left empty, so the frequent progress updates produce no output, unlike every other
			// event here.
			@Override
			public void onProgress(int i, int i2) {

			}

			@Override
			public void onStreamUpdate(String[] strings) {
				System.out.println("--- MainActivity1 onStreamUpdate---");

			}
		});
        // Playback is started directly with fixed argument values, so the video loads with no user
        // input.
        vodPlayCenter.playVideo("7a4f55c18a","769312c218","","","测试视频");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vodPlayCenter.destroyVideo();
		playerLayout.removeAllViews();
		// After destroyVideo the activity no longer keeps the play center reachable through this
		// field.
		vodPlayCenter = null;
		Logger.e("","sss onDestroy");
	}

}

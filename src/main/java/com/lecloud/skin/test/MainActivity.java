/*
 * Live-playback test screen. onCreate builds a LivePlayCenter, adds its player view to the layout,
 * fills the ID field with a default and wires the play, exit and log buttons to their listeners.
 * PlayClickListener reads the package-visible playCenter and videoIdInput fields, so both must be
 * set before any click reaches it. onResume and onPause forward to resumeVideo and pauseVideo, and
 * onDestroy releases playback and detaches the player view.
 */
package com.lecloud.skin.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lecloud.skin.R;
import com.lecloud.skin.live.LivePlayCenter;

public class MainActivity extends Activity {
	LivePlayCenter playCenter;
	EditText videoIdInput;
	private RelativeLayout playerLayout;
	private Button testButton;
	private Button exitButton;
	private Button showLogButton;

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps this call from failing if playCenter has not been created.
		if (null != playCenter) {
			playCenter.resumeVideo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != playCenter) {
			playCenter.pauseVideo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_demo);
		playerLayout = (RelativeLayout) findViewById(R.id.layout_player);
		playCenter = new LivePlayCenter(this);
		playerLayout.addView(playCenter.getPlayerView());

		videoIdInput = (EditText) findViewById(R.id.testET);
		// Prefilled so the play button has an ID to send without any typing.
		videoIdInput.setText("201412083000001");
		testButton = (Button) findViewById(R.id.testBtn);
		exitButton = (Button) findViewById(R.id.bt_exit);
		showLogButton = (Button) findViewById(R.id.bt_showlog);
		testButton.setOnClickListener(new PlayClickListener(this));
		exitButton.setOnClickListener(new ExitClickListener(this));
		showLogButton.setOnClickListener(new LogClickListener(this));

	}

	final void showLog() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases playback first, then removes the player view that onCreate added to
		// playerLayout.
		playCenter.destroyVideo();
		playerLayout.removeAllViews();
	}

}

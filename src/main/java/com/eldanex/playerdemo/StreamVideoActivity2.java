/*
 * A demo activity: it starts a NativeStreamingPlayer on the layout's surface view when created and
 * binds each button to a listener that acts on that player or on a StreamingPlayer2. The
 * StreamingPlayer2 field is set only by startStreamingPlayer, so listeners that check it do
 * nothing until it has run. Both players report status to this activity, which only logs it, and
 * onDestroy force-stops whichever players exist.
 */
package com.eldanex.playerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Button;

import com.eldanex.player.StreamingPlayer2;
import com.letv.player.BaseSurfaceView;
import com.letv.player.NativeStreamingPlayer;
import com.letv.player.StreamingPlayerBase;
import com.letv.player.StreamingPlayerCallback;

public class StreamVideoActivity2 extends Activity implements SurfaceHolder.Callback, StreamingPlayerCallback {

	StreamingPlayer2 player;
	StreamingPlayerBase letvPlayer;
	private BaseSurfaceView surfaceView;
	private BaseSurfaceView streamView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stream_video_activity);
		surfaceView = (BaseSurfaceView) findViewById(R.id.surfaceview);
		startLetvPlayer();
		bindButtons();
	}

	private void startLetvPlayer() {
		url = sampleUrl();
		letvPlayer = new NativeStreamingPlayer(url, 0, 0, 0, 0, 0, 0, "", "");
		// The callback and surface are set before play so that the first events and frames reach
		// them.
		letvPlayer.setStreamingPlayerCallBack(this);
		letvPlayer.attachSurfaceView(surfaceView);
		letvPlayer.play();
	}

	private void bindButtons() {
		((Button) findViewById(R.id.btn_enable_video_stopRender)).setOnClickListener(new StopGlThreadClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_release)).setOnClickListener(new ReleaseClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_justStop)).setOnClickListener(new StopPlayerClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_restart)).setOnClickListener(new ForceStopClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_create)).setOnClickListener(new StartPlayClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_stopPlayer)).setOnClickListener(new StopRenderForceStopClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_true)).setOnClickListener(new EnableChannelsClickListener(this));
		((Button) findViewById(R.id.btn_enable_video_false)).setOnClickListener(new DisableChannelsClickListener(this));
		((Button) findViewById(R.id.btn_local_pause)).setOnClickListener(new PauseClickListener(this));
		((Button) findViewById(R.id.btn_local_start)).setOnClickListener(new ResumeClickListener(this));
		Button stopBtn = (Button) findViewById(R.id.btn_local_stop);
		stopBtn.setOnClickListener(new StopClickListener(this));
		Button prepareBtn = ((Button) findViewById(R.id.btn_local_prepare));
		prepareBtn.setOnClickListener(new EmptyClickListener(this));
	}

	/**
	 * A system property, if set, overrides the built-in default stream address.
	 */
	private static String sampleUrl() {
		return System.getProperty("playerdemo.url", "http://127.0.0.1:8081/stream/demo.flv");
	}

	final void startStreamingPlayer() {
		// The intent's url extra comes first, then sampleUrl's property or default.
		url = getIntent().getStringExtra("url");
		streamView = (BaseSurfaceView) findViewById(R.id.streamVideoView);
		if (url == null) {
			url = sampleUrl();
		}
		// Arguments in order: player flag 1, 2 channels, 48000 Hz, 10 fps, 320 by 240, and empty
		// download path and device id.
		player = new StreamingPlayer2(url, 1, 2, 48000, 10, 320, 240, "", "");
		player.setStreamingPlayerCallBack(this);

		// Fixes the buffer to the view's current size; before layout both values are 0.
		streamView.getHolder().setFixedSize(streamView.getWidth(), streamView.getHeight());
		streamView.requestLayout();
		player.attachSurfaceView(streamView);
		player.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both players are force-stopped before the activity finishes its own teardown.
		if (player != null) {
			player.forceStop();
		}
		if (letvPlayer != null) {
			letvPlayer.forceStop();
		}
		super.onDestroy();
	}

	@Override
	public void videoStatus(int operation, int playerFlag, int playId) {
		Log.d("StreamVideoActivity2", "flag:" + playerFlag + " status:" + operation);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Resumes the native player whenever a surface this callback is registered on changes.
		if (letvPlayer != null) {
			letvPlayer.playerResume();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

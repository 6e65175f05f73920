/*
 * Wraps an Android MediaPlayer behind StreamingPlayerBase, driving it from surface lifecycle
 * callbacks and reporting progress to a StreamingPlayerCallback as PlayerConstants events.
 * Attaching a SurfaceView registers this object on its holder; once a valid surface exists,
 * initPlayer sets the data source and starts asynchronous preparation, and onPrepared either
 * starts playback or resumes from a saved position. The integer playerState, lastPosition and the
 * surface and render flags are shared by the public controls and the listener callbacks, and they
 * decide which calls take effect. Destroying a prepared surface or force-stopping releases the
 * player after saving its position in milliseconds.
 */
package com.letv.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.eldanex.player.PlayerConstants;

import java.io.IOException;

public class NativeStreamingPlayer extends StreamingPlayerBase
		implements
		OnBufferingUpdateListener,
		OnCompletionListener,
		OnErrorListener,
		OnInfoListener,
		OnPreparedListener,
		OnSeekCompleteListener,
		OnVideoSizeChangedListener,
		Callback {

	StreamingPlayerCallback callback;
	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	String dataSource;
	public MediaPlayer mediaPlayer;

	int videoHeight;
	int videoWidth;
	/**
	 * Set in onPrepared when the player reports a non-zero size; together with videoSizeReceived
	 * it gates the first start.
	 */
	boolean videoSizeKnown;
	/**
	 * Set only by onVideoSizeChanged with non-zero dimensions.
	 */
	boolean videoSizeReceived;
	int bufferedPercent = 0;
	/**
	 * Playback position in milliseconds, saved on pause, stop and release; a non-zero value makes
	 * onPrepared resume instead of doing a first start.
	 */
	int lastPosition = 0;
	/**
	 * Guards against preparing twice; cleared by releasePlayer so that the next valid surface
	 * triggers initPlayer again.
	 */
	boolean surfaceInitialized = false;

	// -1 not initialized, 0 preparing, 1 error, 11 stopped, 12 surface destroyed,
	// 13 completed, 20 prepared, 21 playing, 22 paused
	private int playerState = -1;

	/**
	 * True only between a successful onPrepared and the next release; seeks requested while it is
	 * false are deferred.
	 */
	private boolean firstRenderReady = false;
	//需要跳跃time
	private float pendingSeekPosition = 0;

	public NativeStreamingPlayer(String sdkPath, int osMajorVer,
			int osMinorVer, int platformID, int darwinID, int appVer1,
			int appVer2, String subAppID, String subAppVer) {
		this.dataSource = sdkPath;
		playerState = -1;
		bufferedPercent = 0;
		lastPosition = 0;
		mediaPlayer = null;
		surfaceView = null;
		surfaceHolder = null;
		if (mediaPlayer != null) {
			forceStop();
		}
		mediaPlayer = new MediaPlayer();

	}

	/**
	 * Reuses the existing player after reset, or creates one if it was released, then registers
	 * every listener on this object before prepareAsync. State 0 marks preparation as in progress;
	 * surfaceCreated and onError both test for it.
	 */
	private void initPlayer() {
		Log.i("NativeStreamingPlayer", "[LocalPlayer] [initPlayer]");
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// reset returns the player to its idle state, so setDataSource is valid even if the player
		// was used before.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			
			playerState = 0;
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [initPlayer], player is prepare");
			if (callback != null) {
				callback.videoStatus(PlayerConstants.GGSPEvent_BeginBuffering, 0, 0);
			}

		} catch (IOException e) {

			if (callback != null) {
				callback.videoStatus(PlayerConstants.GGSPEvent_Error, 0, 0);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Returns true whenever a player object exists, even when it is not prepared yet and start is
	 * skipped; it returns false only after a release.
	 */
	@Override
	public boolean play() {
		if (mediaPlayer != null) {
			if (playerState >= 20) {
				Log.d("NativeStreamingPlayer", "[LocalPlayer] player start");
				mediaPlayer.start();
				playerState = 21;
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void stop() {
		if (mediaPlayer != null) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [stop] player stop");
			// The position is captured before stop, because after stop the player no longer
			// reports a meaningful position.
			lastPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			playerState = 11;
		}
	}

	@Override
	public void forceStop() {
		if (mediaPlayer != null) {
			releasePlayer();
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [forceStop] player get last currenDuration:" + lastPosition);
			surfaceView = null;
			if (surfaceHolder != null) {
				surfaceHolder.removeCallback(this);
			}
			surfaceHolder = null;
			playerState = 11;
			if (callback != null) {
				callback.videoStatus(PlayerConstants.GGSPEvent_StopFinished, 0, 0);
			}
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [forceStop] player release");
		}
	}

	@Override
	public void playerSeekToPosition(float position) {
		if (mediaPlayer != null) {
			if (firstRenderReady) {
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [playerSeekToPosition] get seek:" + position);
				mediaPlayer.seekTo((int) (position * 1000));
				pendingSeekPosition = 0;
			} else {
				Log.w("NativeStreamingPlayer",
						"[LocalPlayer] [playerSeekToPosition] first render is not ready");
				pendingSeekPosition = position;
			}
		}
	}

	@Override
	public float playerGetCurrentPosition() {
		if (playerState == 22
				|| playerState == 11) {
			return lastPosition / 1000;
		} else if (mediaPlayer != null && playerState >= 20) {
				return mediaPlayer.getCurrentPosition() / 1000;
		}
		return 0;
	}

	@Override
	public long playerGetTotalDuration() {
		if (mediaPlayer != null && playerState >= 20) {
			// Whole seconds via integer division; 0 before preparation or after a release.
			return mediaPlayer.getDuration() / 1000;
		}
		return 0;
	}

	@Override
	public float GetActualVideoWidth() {
		float width = 0;
		if (mediaPlayer != null) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [GetActualVideoWidth] get videoWidth");
			width = mediaPlayer.getVideoWidth();
		}
		return width;
	}

	@Override
	public float GetActualVideoHeight() {
		float height = 0;
		if (mediaPlayer != null) {
			height = mediaPlayer.getVideoHeight();
		}
		return height;
	}

	@Override
	public void attachSurfaceView(SurfaceView surfaceView) {
		Log.i("NativeStreamingPlayer",
				"[LocalPlayer] [attachSurfaceView] view:" + surfaceView + "isSurfaceInit:" + surfaceInitialized);
		if (mediaPlayer != null) {
			SurfaceHolder holder = surfaceView.getHolder();
			holder.removeCallback(this);
			holder.addCallback(this);
			this.surfaceHolder = holder;
			this.surfaceView = surfaceView;

			if (this.surfaceHolder != null
					&& !surfaceInitialized
					&& this.surfaceHolder.getSurface().isValid()) {
				surfaceInitialized = true;
				initPlayer();
			} else {
				Log.w("NativeStreamingPlayer",
						"[LocalPlayer][attachSurfaceView] surface is no valid!");
			}
		}
	}

	@Override
	public void setViewSize(int width, int height) {
		if (mediaPlayer != null) {
			surfaceHolder.setFixedSize(width, height);
			surfaceView.requestLayout();
		}
	}

	@Override
	public void enableVideoChannel(boolean enable) {
	}

	@Override
	public void enableAudioChannel(boolean enable) {
	}

	@Override
	public void detachView() {
	}

	@Override
	public void playerResume() {
		if (mediaPlayer != null && playerState == 22) {
			Log.v("NativeStreamingPlayer",
					"[LocalPlayer] [playerResume] player resume,normal start");
			mediaPlayer.start();
			playerState = 21;
		} else if (playerState == 12) {
			Log.v("NativeStreamingPlayer",
					"[LocalPlayer] [playerResume] player resume,new init");
			mediaPlayer = new MediaPlayer();
		}
	}

	@Override
	public void playerPause() {
		if (mediaPlayer != null) {
			// Pausing is only attempted once prepared; the position is saved first so that getters
			// and a later re-prepare can use it.
			if (playerState >= 20) {
				lastPosition = mediaPlayer.getCurrentPosition();
				Log.v("NativeStreamingPlayer",
						"[LocalPlayer] [playerPause] player pause currentDuration:" + lastPosition);
				mediaPlayer.pause();
				playerState = 22;
			}
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer][playerPause] currentStatus:" + playerState);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!surfaceView.getHolder().getSurface().isValid()) {
			surfaceInitialized = false;
			Log.e("NativeStreamingPlayer",
					"[LocalPlayer][onPrepared] currentView is not valid");
		} else {
			// This is set before replaying the pending seek, so that playerSeekToPosition performs
			// the seek instead of deferring it again. A pending value of 0 is not replayed.
			firstRenderReady = true;
			if (pendingSeekPosition > 0) {
				playerSeekToPosition(pendingSeekPosition);
			}
			if (lastPosition == 0) {
				Log.d("NativeStreamingPlayer",
						"[LocalPlayer] [onPrepared] ready to play");
				if (callback != null) {
					callback.videoStatus(PlayerConstants.GGSPEvent_FinishBuffering, 0, 0);
				}
				if (callback != null) {
					callback.videoStatus(
							PlayerConstants.GGSPEvent_VideoReady, 0, 0);
					callback.videoStatus(
							PlayerConstants.GGSPEvent_FirstRender, 0, 0);
				}
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
			  // Playback starts here only if onVideoSizeChanged has already delivered a size;
			  // otherwise the state is left at 20, so a later play() can start it.
			  if (callback != null && videoHeight != 0 && videoWidth != 0) {
				  callback.videoStatus(
							PlayerConstants.GGSPEvent_MediaInfoGot, 0, 0);
					videoSizeKnown = true;
					if (videoSizeKnown && videoSizeReceived) {
						startPlayback();
					}
					playerState = 20;
				} else {
					Log.w("NativeStreamingPlayer",
							"[LocalPlayer] [onPrepared] video width and height is not known! but we still start");
					startPlayback();
				}
				Log.d("NativeStreamingPlayer",
						"[LocalPlayer] [onPrepared] mWidth:" + videoWidth + ",mHeight:"+ videoHeight);
			} else {
				// Resume path after a release: lastPosition 65432 ms becomes 65 seconds, which
				// playerSeekToPosition turns into seekTo(65000) before start.
				Log.d("NativeStreamingPlayer",
						"[LocalPlayer] [onPrepared] resume to play");
				Log.d("VODActivity", "这里又设置了一次值" + (lastPosition / 1000));
				playerSeekToPosition(lastPosition / 1000);
				mediaPlayer.start();
				playerState = 21;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (callback != null) {
			callback.videoStatus(
					PlayerConstants.GGSPEvent_PlayEndOfFile, 0, 0);
		}
		playerState = 13;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w("NativeStreamingPlayer", "[LocalPlayer] player is error what:"+ what + ",extra:" + extra);
		if (playerState == 0) {
			Log.e("NativeStreamingPlayer", "[LocalPlayer] player is not prepare done what:" + what + ",extra:" + extra);
			if (callback != null) {
				callback.videoStatus(PlayerConstants.GGSPEvent_Error, 0, 0);
			}
			playerState = 1;
			return true;
		}
		// This code is consumed silently, without changing the state or notifying the callback.
		if (what == -38) {
			return true;
		} else if (callback != null && playerState > 20) {
			Log.e("NativeStreamingPlayer", "[LocalPlayer] player is error:" + what + ",extra:" + extra);
			callback.videoStatus(PlayerConstants.GGSPEvent_Error, 0, 0);
			playerState = 1;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// All updates, including the state change, run only when a callback is set. A paused
		// player stays paused after seeking; any other state becomes playing.
		if (callback != null) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onSeekComplete] player is onSeekComplete");
			callback.videoStatus(PlayerConstants.GGSPEvent_FinishBuffering, 0, 0);
			callback.videoStatus(
					PlayerConstants.GGSPEvent_SeekFinished, 0, 0);
			if (playerState != 22) {
				playerState = 21;
			}

		}
	}

	@Override
	public void setStreamingPlayerCallBack(
			StreamingPlayerCallback streamingPlayerCallback) {
		callback = streamingPlayerCallback;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Zero dimensions are ignored, so videoSizeReceived can only become true with a real size.
		if (width != 0 && height != 0) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onVideoSizeChanged] player videoSize width:"
							+ width + " ,height" + height + "mp:" + mp);

			videoHeight = height;
			videoWidth = width;
			videoSizeReceived = true;
		} else {
			Log.e("NativeStreamingPlayer",
					"[LocalPlayer] [onVideoSizeChanged] invalid video width("
							+ width + ") or height(" + height + ")");
		}
	}

	private void startPlayback() {

		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [startVideoPlayback] player start");
		mediaPlayer.start();
		playerState = 21;
		if (callback != null) {
			callback.videoStatus(
					PlayerConstants.GGSPEvent_VideoStartSuccess, 0, 0);
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferedPercent = percent;
	}

	@Override
	public int GetBufferedPercent() {
		if (mediaPlayer != null) {
			return bufferedPercent;
		}
		return 0;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [surfaceCreated] " + " ============================== ,holder:" + holder
						+ ",isSurfaceInit:" + surfaceInitialized);
		// Skipped while preparation is in progress (state 0), so a recreated surface does not
		// restart an async prepare.
		if (!surfaceInitialized && playerState != 0) {
			this.surfaceHolder = holder;
			surfaceInitialized = true;
			initPlayer();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [surfaceChanged] " + "width:" + width + ",height:" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [surfaceDestroyed] " + "log1 currentStatus:"+ playerState + ",holder:" + holder);
		// Only a prepared or later player is released here; the state becomes 12 in every case,
		// which playerResume relies on.
		if (playerState >= 20) {
			releasePlayer();
		}
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [surfaceDestroyed] " + "log2 currentDuration:"+ lastPosition);
		playerState = 12;
	}


	/**
	 * Saves the position before teardown so onPrepared can resume from it. It also clears the init
	 * and render flags and nulls the player, which turns most public methods into no-ops until a
	 * new player exists.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			lastPosition = mediaPlayer.getCurrentPosition();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			surfaceInitialized = false;
			firstRenderReady = false;
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			Log.d("NativeStreamingPlayer", "[LocalPlayer][release] release ok!");
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [onInfo] what:" + what + ",extra:" + extra);
		// The listed info codes are reported as handled; any other code returns false.
		switch (what) {
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] media unknnown");
				return true;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] buffer start");
				if (callback != null) {
					callback.videoStatus(PlayerConstants.GGSPEvent_BeginBuffering, 0, 0);
				}
				return true;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (callback != null) {
					callback.videoStatus(PlayerConstants.GGSPEvent_FinishBuffering, 0, 0);
				}
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] buffer end");
				return true;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] no seekable");
				return true;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] media too complex");
				return true;
			default:
				return false;
		}

	}

}

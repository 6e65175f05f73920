/*
 * Java side of a native streaming player. The constructor creates the native instance and keeps
 * the play id it returns, and most methods forward straight to native code. Native events come
 * back through the static postEventFromNative, which resolves a weak reference and hands the event
 * to the callback unless the player is stopped. Frames are pulled, not pushed: the attached
 * StreamVideoSurfaceView's GL thread calls renderVideo in a loop. stop() sets the flag that both
 * the event path and the render loop check.
 */
package com.eldanex.player;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.letv.player.StreamingPlayerBase;
import com.letv.player.StreamingPlayerCallback;

import java.lang.ref.WeakReference;

public class StreamingPlayer extends StreamingPlayerBase {
	private static final String TAG = "StreamingPlayer";
	public static final int INVALID_PLAY_ID = -1;
	private static int surfaceViewId;
	private boolean mIsStop = false;
	private boolean mIsNoUrl = false;
	private int playId = INVALID_PLAY_ID; // sdk引擎播放Id
	private int mPlayerFlag = -1; // 上层用来识别是否同一个播放
	private String mPlayingUrl = PlayerConstants.NO_URL;
	private String mUrl;
	private boolean mNeedsVideo;
	private boolean mNeedsAudio;
	private StreamingPlayerCallback mCallBack;
	private int mNativeContext;
	public boolean surfaceThreadIsStop = false;
	private boolean mForPhoneState = false;
	/**
	 * -2 is the starting value; only setVideoState changes it.
	 */
	private int mCacheVideoState = -2;// -2 初始值
	private boolean mIsFristCreate = true;

	public StreamingPlayer(String url, int playerFlag, int srcPort, int mBps,
			int sampleRate, int channels, int mode,
			String threadName, String threadId) {
		surfaceThreadIsStop = false;
		mPlayerFlag = playerFlag;
		log("StreamingPlayer, url = "+url);
		// The native layer then receives the NO_URL text, and mIsNoUrl is set below.
		if(TextUtils.isEmpty(url)){
			url = PlayerConstants.NO_URL;
		}
		mUrl = url;

		// params for sdk
		mNeedsVideo = true;// 上层暂时无需求，永远开
		mNeedsAudio = true;

		// A weak reference is passed so native code holding it does not keep this object alive. If
		// native returns INVALID_PLAY_ID, play() returns false and renderVideo gives -1.
		playId = native_setup(new WeakReference<StreamingPlayer>(this), mUrl,
				mNeedsVideo, mNeedsAudio, srcPort, mBps, sampleRate, channels,
				mode, threadName, threadId);

		mPlayingUrl = url;

		if (TextUtils.equals(url, PlayerConstants.NO_URL)) {
			mIsNoUrl = true;
		}
	}

	public StreamingPlayerCallback getStreamingPlayerCallBack() {
		return mCallBack;
	}

	public void setPhoneState(boolean bPhone) {
		mForPhoneState = bPhone;
	}

	public boolean getPhoneState() {
		return mForPhoneState;
	}

	@SuppressWarnings("rawtypes")
	private static void postEventFromNative(Object weakObj, int event_id,
			int url_id1, int url_id2, Object info) {
		try {
			StreamingPlayer tmp = (StreamingPlayer) ((WeakReference) weakObj).get();
			if (tmp != null) {
				if (tmp.mIsStop)// 解决调用播放器stop后的一些异步返回值在stop完成后才
					return;// 返回的问题,为防止本线程有异常不会傻等
				StreamingPlayerCallback callback = tmp
						.getStreamingPlayerCallBack();
				tmp.log("postEventFromNative = " + event_id + "[threadName]:"
						+ Thread.currentThread().getName());
				if (callback != null)
					callback.videoStatus(event_id, tmp.getPlayerFlag(),
							tmp.playId);
				else
					tmp.log("postEventFromNative streamingPlayerCallBack is null");
			} else {
				PlayerLog
						.e(TAG,
								"postEventFromNative StreamingPlayer obj had been gc");
			}
			// The error event (-1) is first delivered to the callback and then forces a stop.
			if (event_id == PlayerConstants.GGSPEvent_Error && tmp != null) {
				tmp.forceStop();
			}

			PlayerLog
					.d(TAG,
							"postEventFromNative ok [threadName]:"
									+ Thread.currentThread().getName());
		} catch (Exception e) {
			// Exceptions are printed and swallowed here, so none propagate back to the native
			// caller.
			e.printStackTrace();
		}
	}

	public void setPlayerFlag(int playerFlag) {
		mPlayerFlag = playerFlag;
	}

	public int getPlayerFlag() {
		return mPlayerFlag;
	}

	public int getPlayerId() {
		return playId;
	}

	public String getPlayingUrl() {
		return mPlayingUrl;
	}

	public void setVideoState(int state) {
		mCacheVideoState = state;
	}

	public int getVideoState() {
		return mCacheVideoState;
	}

	public boolean getNoUrl() {
		return mIsNoUrl;
	}

	public boolean play() {
		if (playId != INVALID_PLAY_ID) {
			_play();
			isForceStop = false;
			return true;
		}
		return false;
	}

	/**
	 * Clearing the callback and invalidating playId makes a second stop() skip the native call and
	 * makes renderVideo return -1.
	 */
	public void stop() {
		mIsStop = true;
		mCallBack = null;
		if (playId != INVALID_PLAY_ID) {
			_stop();
			playId = INVALID_PLAY_ID;
		}
	}
	
	private boolean isForceStop = false;
	public Handler handler = new Handler();
	/**
	 * First stops the GL thread, then tries stop() up to three times, one second apart, on a pool
	 * thread. Because stop() sets mIsStop at once, the usual trace is: i=0 calls stop() and sleeps
	 * for 1 s, then i=1 sees hasStopped() as true and breaks.
	 */
	public void forceStop() {
		if (m_videoView != null)
			m_videoView.stopGLThread("cause by forceStop");
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < 3; i++) {// 强制stop处理
					if (!isForceStop && hasStopped() == false) {
						stop();
					} else {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						PlayerLog.printStackTrace(e);
					}
				}
			}
		});
	}

	public int renderVideo() {
		if (playId != INVALID_PLAY_ID) {
			return _renderVideo();
		}
		return -1;
	}

	public void release() {
		mCallBack = null;
		_release();
	}

	static {
		// Runs once at class load: ffmpeg is loaded before ggmedia, and both before
		// native_initialize.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ggmedia");

		native_initialize();
	}

	public void setStreamingPlayerCallBack(StreamingPlayerCallback callback) {
		mCallBack = callback;
	}

	/**
	 * Set by attachSurfaceView and cleared by detachView; forceStop uses it to halt rendering.
	 */
	StreamVideoSurfaceView m_videoView;

	@Override
	public void detachView() {
		m_videoView = null;
	}

	@Override
	public void attachSurfaceView(SurfaceView view) {
		if (view != null) {
			// The view must be a StreamVideoSurfaceView or the cast throws. Handing over the
			// player starts the GL thread at once if the surface already exists.
			m_videoView = (StreamVideoSurfaceView) view;
			m_videoView.setStreamingPlayer(this);
		}
	}

	@Override
	public void playerPause() {
		pause();
	}

	@Override
	public void playerResume() {
		resume();
	}

	@Override
	public float playerGetCurrentPosition() {
		return getCurrentPosition();
	}

	@Override
	public long playerGetTotalDuration() {
		return getTotalDuration();
	}

	@Override
	public void playerSeekToPosition(float dTimeSeconds) {
		_seekToPosition(dTimeSeconds);
	}

	public native boolean _enableVideoChannel(boolean enabled);

	public native boolean _enableAudioChannel(boolean enabled);

	public native boolean _isPlaying();

	public native void _setViewSize(int w, int h);

	public native void pause();

	public native void resume();

	private native float getCurrentPosition();

	public native void setVideoFPS(int fps);

	public native void setAudioSampleRate(int sampleRate);

	public native void setOriginalVideoSize(int w, int h);

	public native void setAudioChannels(int channels);

	private native void _seekToPosition(float dTimeSeconds);

	private native long getTotalDuration();

	private native void _play();

	private native void _stop();

	private native void _release();

	private native float _GetBufferedDuraion();

	private native float _GetBufferedPercent();

	private native float _GetActualVideoWidth();

	private native float _GetActualVideoHeight();

	private native int _renderVideo();

	private static native final void native_initialize();

	private native final int native_setup(Object StreamingPlayer_this, String url, boolean needsVideo,
			boolean needsAudio, int srcPort, int mBps, int sampleRate,
			int channels, int mode, String threadName, String threadId);

	private native final void native_finalize();

	public native void mute();

	public native void unmute();

	public float GetBufferedDuraion() {
		return _GetBufferedDuraion();
	}

	/**
	 * Truncates toward zero, so a native 47.9 becomes 47.
	 */
	public int GetBufferedPercent() {
		return (int) _GetBufferedPercent();
	}

	@Override
	public float GetActualVideoWidth() {
		return _GetActualVideoWidth();
	}

	@Override
	public float GetActualVideoHeight() {
		return _GetActualVideoHeight();
	}

	public native void setExtraData(String key, String value);

	@Override
	protected void finalize() {
		// Frees the native instance when the garbage collector finalizes this object.
		native_finalize();
	}

	public boolean hasStopped() {
		return mIsStop;
	}

	final void log(String msg) {
		PlayerLog.d(TAG, "player-" + getPlayerFlag() + " " + msg);
	}

	@Override
	public boolean isPlaying() {
		// Reflects only the stop flag, so a paused player still reports true.
		return !mIsStop;
	}

	@Override
	public void enableVideoChannel(boolean enabled) {
		_enableVideoChannel(enabled);
	}

	@Override
	public void enableAudioChannel(boolean enabled) {
		_enableAudioChannel(enabled);
	}

	@Override
	public void setViewSize(int w, int h) {
		_setViewSize(w, h);
	}

}

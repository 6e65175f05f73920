/*
 * Wraps a native streaming player: the constructor calls native_setup with a weak reference to
 * itself and keeps the returned play id, which gates the play, stop and render calls. Native
 * events come back through the static postEventFromNative, which passes them to the registered
 * callback and force-stops on an error event. Video is drawn by a GLRunnable on its own thread.
 * ensureGLThread starts it when a surface is attached or created, and stopGLThread signals it when
 * the surface is destroyed, the view is detached or the player is stopped. The thread sets up EGL
 * on the view's surface and then calls renderVideo in a loop until it is told to exit, the surface
 * goes away or the player reports stopped.
 */
package com.eldanex.player;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.letv.player.BaseSurfaceView;
import com.letv.player.StreamingPlayerBase;
import com.letv.player.StreamingPlayerCallback;

import java.lang.ref.WeakReference;

public class StreamingPlayer2 extends StreamingPlayerBase {

    private static final String TAG = "StreamingPlayer";
    public static final int INVALID_PLAY_ID = -1;
    private static int surfaceViewId;

    static {
        /* Load the library */
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ggmedia");

        // native_initialize is itself native, so both libraries must be loaded before it runs; it
        // runs once, when the class loads.
        native_initialize();
    }
    
    /**
     * Cleared by stop, release and the forceStop worker, so native events that arrive later are
     * not passed on.
     */
    private StreamingPlayerCallback	mCallBack;


    private int mNativeContext;
    private String mUrl;
    private boolean mNeedsVideo; // exposed to native layer

    private boolean mNeedsAudio; // exposed to native layer
    private int isFirstRender = 1;

    private boolean firstRender = false;
    /**
     * Set by stop and by the forceStop worker; once true, postEventFromNative drops every event,
     * the render loop exits and isPlaying returns false.
     */
    private boolean mIsStop = false;
    /**
     * Only playerPause and playerResume change this; calling pause or resume directly leaves
     * isPlaying unaffected.
     */
    private boolean mIsPuase = false;
    private boolean mIsNoUrl = false;
    /**
     * At most one render runnable is tracked; ensureGLThread creates one only when this is null,
     * and stopGLThread always sets it back to null.
     */
    private GLRunnable m_glRunnable;
    BaseSurfaceView m_videoView;

    /**
     * INVALID_PLAY_ID means no native player to drive: play, stop and renderVideo skip their
     * native call. stop resets it, so a second stop does not call _stop again.
     */
    private int playId = INVALID_PLAY_ID;

    private int mPlayerFlag = -1;
    private String mPlayingUrl = PlayerConstants.NO_URL;
    /**
     * Set true when the render thread ends, when stopGLThread finds no thread, or on a native
     * error event; only the constructor sets it false.
     */
    public boolean surfaceThreadIsStop = false;
    private boolean mForPhoneState = false;
    /**
     * Only stored and returned here; it reads -2 until setVideoState is called.
     */
    private int mCacheVideoState = -2;
    private boolean mIsFristCreate = true;
    private boolean isForceStop = false;
    /**
     * Built on the thread that constructs the player, which needs a Looper; forceStop posts
     * _release to it so the release runs there after the pool task's _stop.
     */
    public Handler handler = new Handler();

    /**
     * Registered on the attached view, it ties the render thread's lifetime to the surface's.
     */
    private SurfaceHolder.Callback SurfaceViewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
            // A zero height is logged and not sent to native; the width is passed as it is.
            if (height != 0) {
                _setViewSize(width, height);
            } else {
                Log.e(TAG, "surfaceChanged not setViewSize, as height=" + height);
            }
            log("surfaceChanged, format: " + format + "width:" + width + " height" + height + "[threadName]:"
                    + Thread.currentThread().getName());
        }

        @Override
        public void surfaceCreated(SurfaceHolder sh) {
            log("surfaceCreated, format=" + Thread.currentThread().getName());
            // The frame flag is cleared before restoreVideoResource turns the video channel back
            // on and starts the render thread.
            if (m_videoView != null) {
                m_videoView.setFrameAvailable(false);
            }
            restoreVideoResource();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder sh) {
            log("[surfaceDestroyed] ");
            if (m_videoView != null) {
                m_videoView.setFrameAvailable(false);
            }

            // This only sets the thread's exit flag; it does not wait for the EGL teardown to
            // finish.
            stopGLThread("cause by surfaceDestroyed");
        }
    };

    /**
     * Both channels are requested. A null or empty url becomes NO_URL and marks mIsNoUrl, as does
     * passing NO_URL itself; for example, "" gives mUrl NO_URL and getNoUrl true.
     */
    public StreamingPlayer2(String url, int playerFlag, int channel, int samplerate, int fps, int nWidth,
            int nHeight, String downloadPath, String devId) {
        surfaceThreadIsStop = false;
        this.mPlayerFlag = playerFlag;
        log("StreamingPlayer, url = " + url);
        if (TextUtils.isEmpty(url)) {
            url = PlayerConstants.NO_URL;
        }
        this.mUrl = url;
        mNeedsVideo = true;
        mNeedsAudio = true;
        // The weak reference lets postEventFromNative see when the player has been collected. The
        // returned id decides whether later native calls are made.
        playId = native_setup(new WeakReference<StreamingPlayer2>(this), this.mUrl, mNeedsVideo, mNeedsAudio,
                channel, samplerate, fps, nWidth, nHeight, downloadPath, devId);
        mPlayingUrl = url;
        if (TextUtils.equals(url, PlayerConstants.NO_URL)) {
            mIsNoUrl = true;
        }
    }

    public StreamingPlayerCallback getStreamingPlayerCallBack() {
        return mCallBack;
    }

    public void setPhoneState(boolean isForphoneState) {
        mForPhoneState = isForphoneState;
    }

    public boolean getPhoneState() {
        return mForPhoneState;
    }

    /**
     * Called from native code on its own thread. It drops events once stopped, forwards msgType
     * with the flag and play id, and swallows any exception so that none reaches the native
     * caller.
     */
    private static void postEventFromNative(Object streamingplayer_ref, int msgType, int param1, int param2,
            Object obj) {
        try {
            StreamingPlayer2 player = (StreamingPlayer2) ((WeakReference) streamingplayer_ref).get();
            if (player != null) {
                if (player.mIsStop) {
                    return;
                }
                StreamingPlayerCallback callback = player.getStreamingPlayerCallBack();
                player.log("postEventFromNative = " + msgType + "[threadName]:" + Thread.currentThread().getName());
                if (callback != null) {
                    callback.videoStatus(msgType, player.getPlayerFlag(), player.playId);
                } else {
                    player.log("postEventFromNative streamingPlayerCallBack is null");
                }
            } else {
                Log.e(TAG, "postEventFromNative StreamingPlayer obj had been gc");
            }
            // This runs after the callback has seen the error, so a listener gets the error and
            // then StopFinished from forceStop.
            if (msgType == PlayerConstants.GGSPEvent_Error && player != null) {
                player.surfaceThreadIsStop = true;
                player.forceStop();
            }
            Log.d(TAG, "postEventFromNative ok [threadName]:" + Thread.currentThread().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayerFlag(int flag) {
        mPlayerFlag = flag;
    }

    public int getPlayerFlag() {
        return mPlayerFlag;
    }

    public int getPlayerId() {
        return this.playId;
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

    /**
     * Returns false without a native call when setup gave an invalid id or stop has already reset
     * it.
     */
    @Override
    public boolean play() {
        boolean b = false;
        if (playId != INVALID_PLAY_ID) {
            _play();
            isForceStop = false;
            b = true;
        }

        return b;
    }

    @Override
    public void stop() {
        // Stop is flagged and the callback cleared before _stop, so events raised during the
        // native stop are dropped.
        mIsStop = true;
        mCallBack = null;
        if (playId != INVALID_PLAY_ID) {
            _stop();
            playId = INVALID_PLAY_ID;
        }
    }

    /**
     * On the caller's thread it reports StopFinished, with 0 for both flag and id, and signals the
     * render thread. It then returns while a pool task runs _stop and posts _release to the
     * handler, so the release follows the stop. _release is posted even when the id was already
     * invalid.
     */
    @Override
    public void forceStop() {
        if (mCallBack != null) {
            mCallBack.videoStatus(PlayerConstants.GGSPEvent_StopFinished, 0, 0);
            Log.e(TAG, "[stop check] forceStop callback");
        }
        stopGLThread("cause by forceStop");
        Log.e(TAG, "[stop check] forceStop");
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                mIsStop = true;
                mCallBack = null;// aviod callback to java layer
                if (playId != INVALID_PLAY_ID) {
                    _stop();
                    playId = INVALID_PLAY_ID;
                }
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            _release();
                        }
                    });
                }
            }
        });
        Log.e(TAG, "[forstop]=== ok!");
    }

    /**
     * Returns -1 without a native call when the play id is invalid; the render loop treats -1 as a
     * cue to sleep.
     */
    public int renderVideo() {
        int ret = -1;
        if (playId != INVALID_PLAY_ID) {
            ret = _renderVideo();
        }

        return ret;
    }

    /**
     * Releases native resources without touching playId, mIsStop or the render thread.
     */
    public void release() {
        mCallBack = null;
        _release();
    }

    @Override
    public void setStreamingPlayerCallBack(StreamingPlayerCallback callback) {
        this.mCallBack = callback;
    }

    @Override
    public void detachView() {
        // The callback is removed first so that later surface events on this view cannot restart
        // the render thread.
        if (m_videoView != null) {
            m_videoView.getHolder().removeCallback(SurfaceViewCallback);
        }
        stopGLThread("cause by detachView");
        m_videoView = null;
    }

    /**
     * A null view is ignored, and the cast needs a BaseSurfaceView. The callback moves from the
     * old view to the new one. If a render thread already exists, ensureGLThread keeps it, and it
     * stays on the view it captured.
     */
    @Override
    public void attachSurfaceView(SurfaceView sv) {
        if (sv != null) {
            if (m_videoView != null) {
                m_videoView.getHolder().removeCallback(SurfaceViewCallback);
            }
            m_videoView = (BaseSurfaceView) sv;
            m_videoView.getHolder().addCallback(SurfaceViewCallback);
            // A listener added after the surface exists gets no surfaceCreated, so the render
            // thread is started here instead.
            if (m_videoView.isSurfaceAvailable()) {
                ensureGLThread();
            }
        }

    }

    @Override
    public void playerPause() {
        pause();
        mIsPuase = true;
    }

    @Override
    public void playerResume() {
        resume();
        mIsPuase = false;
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
    public void playerSeekToPosition(float position) {
        _seekToPosition(position);
    }

    public float GetBufferedDuraion() {
        return _GetBufferedDuraion();
    }

    @Override
    public int GetBufferedPercent() {
        // The fraction is truncated, not rounded: 57.9 gives 57.
        float p = _GetBufferedPercent();
        return (int) p;
    }

    @Override
    protected void finalize() {
        native_finalize();
    }

    public boolean hasStopped() {
        return mIsStop;
    }

    final void log(String msg) {
        Log.d(TAG, "player-" + getPlayerFlag() + " " + msg);
    }

    @Override
    public void enableVideoChannel(boolean l_EnableVideo) {
        _enableVideoChannel(l_EnableVideo);
    }

    @Override
    public void enableAudioChannel(boolean l_EnableAudio) {
        _enableAudioChannel(l_EnableAudio);
    }

    @Override
    public void setViewSize(int width, int height) {
        _setViewSize(width, height);
    }

    @Override
    public boolean isPlaying() {

        // Derived only from the Java flags; it does not ask _isPlaying.
        return (!mIsPuase && !mIsStop);
    }

    @Override
    public float GetActualVideoWidth() {
        return _GetActualVideoWidth();
    }

    @Override
    public float GetActualVideoHeight() {
        return _GetActualVideoHeight();
    }

    class GLRunnable implements Runnable {

        /**
         * Volatile so that stop, called from another thread, is seen by the loops here.
         */
        private volatile boolean bExit;
        private StreamingPlayerEGLHelper eglHelper;
        private StreamingPlayer2 player;
        // the view this thread renders on, kept when the player is detached from it
        private final BaseSurfaceView m_videoView = StreamingPlayer2.this.m_videoView;

        public GLRunnable(StreamingPlayer2 player) {
            this.player = player;
            bExit = false;
        }

        @Override
        public void run() {

            eglHelper = new StreamingPlayerEGLHelper();

            log("run start, wait creating surface");
            // Polls about every 30 ms until the surface exists or stop is requested; an interrupt
            // is only logged, and the wait goes on.
            while (!m_videoView.isSurfaceAvailable()) {
                if (bExit) {
                    log("exit for surfaceunavailable");
                    return;
                }
                try {
                    Thread.sleep(30, 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            log("init gl surface");
            if (m_videoView.isSurfaceAvailable()) {
                SurfaceHolder surfaceHolder = m_videoView.getHolder();
                // Tries GL ES 2 first, then 1.x. If both fail the thread returns at once, leaving
                // the player's flags and the video channel as they were.
                boolean res2 = eglHelper.initialize(surfaceHolder, 2);
                if (res2) {
                    log("EGL initialized for GL ES version 2");
                } else {
                    // fall back to GL ES 1.x
                    res2 = eglHelper.initialize(surfaceHolder, 1);
                    if (res2) {
                        Log.e(TAG, "EGL initialized for GL ES version 1.x");
                    } else {
                        Log.e(TAG, "Error initializing EGL. GL thread terminating...");
                        eglHelper = null;
                        return;
                    }
                }
            } else {
                Log.e(TAG, "EGL initialized for GL ES : surfaceHolder error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }

            Log.i(TAG, "start rendering");

            // Ends when exit is requested, the surface goes away, or the player is stopped.
            while (!bExit && m_videoView.isSurfaceAvailable()) {
                if (player == null || player.hasStopped()) {
                    Log.e(TAG, "[render thread] cause by player is null");
                    // stopGLThread here is the outer player's, so its runnable reference is
                    // cleared; continue then fails the loop test.
                    stopGLThread("cause by player is null");
                    bExit = true;
                    continue;
                }
                int ret = player.renderVideo();
                // With no frame rendered, it waits 25 ms so the loop does not spin; any other
                // result loops straight back.
                if (ret == -1) {
                    try {
                        Thread.sleep(25);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // On exit the video channel is turned off before EGL is destroyed;
            // restoreVideoResource turns it back on.
            player.surfaceThreadIsStop = true;
            Log.w(TAG, "GL thread begin exiting...");
            if (player != null) {
                player.enableVideoChannel(false);
            }
            if (eglHelper != null) {
                log("GL thread begin destroy EGL...");
                eglHelper.destroy();
                eglHelper = null;
                log("GL thread EGL destroyed.");
            }
            log("GL thread finsih exit.");
        }

        /**
         * Always returns true, so stopGLThread always drops its reference.
         */
        public boolean stop() {
            bExit = true;
            return true;
        }
    }

    private final native void native_finalize();

    public native void mute();

    public native void unmute();

    public native void setOriginalVideoSize(int width, int height);

    public native void pause();

    public native void resume();

    public native void setAudioSampleRate(int sampleRate);

    public native void setAudioChannels(int nChannel);

    public native void setExtraData(String key, String value);

    public native void setVideoFPS(int fps);

    private native float _GetActualVideoWidth();

    private native float _GetActualVideoHeight();

    private native float getCurrentPosition();

    private native long getTotalDuration();

    private native void _play();

    private native float _GetBufferedDuraion();

    private native float _GetBufferedPercent();

    private native void _stop();

    private native void _seekToPosition(float pos);

    private native int _renderVideo();

    private native void _release();

    public native void _setViewSize(int width, int height);

    public native boolean _enableVideoChannel(boolean l_EnableVideo);

    public native boolean _enableAudioChannel(boolean l_EnableAudio);

    public native boolean _isPlaying();

    private static final native void native_initialize();

    /**
     * Returns the play id stored by the constructor; it is declared to throw
     * IllegalStateException.
     */
    private final native int native_setup(Object streamingplayer_this, String streamingplayer_path,
            boolean needsVideo, boolean needsAudio, int channel, int samplerate, int fps, int nWidth, int nHeight,
            String downloadPath, String devId) throws IllegalStateException;

    /**
     * With no thread it marks surfaceThreadIsStop directly; otherwise the thread sets it when it
     * exits. The reference always ends up null, so a later ensureGLThread starts a fresh thread
     * even while the old one finishes.
     */
    public void stopGLThread(String reason) {
        Log.d(TAG, reason);
        if (m_glRunnable != null) {
            if (m_glRunnable.stop()) {
                m_glRunnable = null;
            }
        } else {
            surfaceThreadIsStop = true;
        }
        m_glRunnable = null;
    }

    /**
     * Starts one render thread, named GL_Thread, only when none is tracked.
     */
    public void ensureGLThread() {
        Log.e(TAG, "ensureGLThread [address]" + m_glRunnable);
        if (m_glRunnable == null) {
            m_glRunnable = new GLRunnable(this);
            Thread t = new Thread(m_glRunnable, "GL_Thread");
            t.start();
        } else {
            Log.e(TAG, "runnable is not null");
        }
    }

    /**
     * The video channel is turned on before the thread starts, undoing the disable done when the
     * last render thread exited.
     */
    public void restoreVideoResource() {
        log("restoreVideoResource");
        if (this != null) {
            enableVideoChannel(true);
        }
        if (this != null) {
            ensureGLThread();
        }
    }

    /**
     * Only stops the render thread, logging the reason given; native playback continues.
     */
    public void releaseVideoResource(String reason) {
        stopGLThread(reason);
    }

}

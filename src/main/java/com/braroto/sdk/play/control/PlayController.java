/*
 * Runs one live or on-demand playback session. setConfig chooses the mode: a live or stream id
 * means live, no id means on-demand. startAuth has LiveAuthHelper or GpcCallback fill the
 * definition maps. playVideoByDefinition then picks a definition, and startPlayback hands its
 * address to CDE, whose getUrlSuceeful callback reorders the query and starts a StreamingPlayer2
 * on the surface. Player status arrives in videoStatus, is posted to PlayControllerHandler and is
 * handled in handleStatus, which turns it into ControlListener events and PlaybackReporter calls.
 * init and setConfig must run before startAuth, and destory ends the session.
 */
package com.braroto.sdk.play.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.eldanex.player.PlayerConstants;
import com.eldanex.player.StreamingPlayer2;
import com.lecloud.common.base.comm.TaskEngine;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.base.util.SPHelper;
import com.lecloud.common.cde.CDEHelper;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.GpcHelper;
import com.letv.player.BaseSurfaceView;
import com.letv.player.StreamingPlayerBase;
import com.letv.player.StreamingPlayerCallback;
import com.braroto.sdk.bi.PlaybackReporter;
import com.braroto.sdk.bi.NetworkProbe;
import com.braroto.sdk.bi.PlayLogger;
import com.braroto.sdk.play.auth.LiveAuthHelper;
import com.braroto.sdk.play.database.BrightnessUtil;
import com.braroto.sdk.play.database.PlayerDatabase;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.gpc.GpcCallback;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.node.NodeCallback;
import com.braroto.sdk.play.parser.NodeParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class PlayController implements CDEHelper.CallBack, StreamingPlayerCallback {
    public static final int CONNECTION_TIMEOUT = 5000;
    public static final int ERROR_CODE_CDE_GETURL = 541;
    public static final int ERROR_CODE_CDE_LINKSHELL = 540;
    public static final int ERROR_CODE_CDN_GET_URL = 542;
    public static final int ERROR_CODE_GPC_OTHER_ERROR = 519;
    public static final int ERROR_CODE_PLAYER_NORMAL_ERROR = 530;
    public static final int ERROR_CODE_PLAYER_SO = 532;
    public static final int ERROR_CODE_PLAYER_TIMEOUT = 531;
    public static final int ERROR_CODE_PLAYER_UNKNOWN = 539;
    public static final int SO_TIMEOUT = 8000;
    /**
     * Query tail appended to every live address in startPlayback; HLS mode uses a copy with "rtmp"
     * replaced by "hls", so this field itself stays unchanged.
     */
    private static String urlSuffix = "&tag=live&platid=10&splatid=1080&format=1&expect=3&scheme=rtmp&ext=m3u8";
    public final int BLOCK_TYPE_CHANGE_CHANNEL = 3;
    public final int BLOCK_TYPE_CHANGE_STREAM = 4;
    public final int BLOCK_TYPE_DRAG = 2;
    public final int BLOCK_TYPE_NORMAL = 0;
    public final int BLOCK_TYPE_START_PLAY = 1;
    SPHelper configStore;
    final Context context;
    /**
     * Set by setConfig only when the resolved id differs from the current liveId; startAuth clears
     * it.
     */
    private boolean liveIdChanged;
    private boolean needInit = true;
    /**
     * 1 after startAuth takes the live branch, 0 after the on-demand branch, -1 before any
     * request.
     */
    int playType = -1;
    /**
     * When true, the next FinishBuffering status reports "play" and calls onPlayStart, then clears
     * itself; it is set from outside through seCongigChanged.
     */
    private boolean configChanged;
    /**
     * Set while a definition change or a forced player replacement is under way; FinishBuffering
     * uses it to seek back to the saved position, and seekToLastPlayTime clears it.
     */
    private boolean streamChanging;
    /**
     * Separates user seeks from internal ones: seekToPosition sets it, seekToPositionQuietly
     * resets it, and SeekFinished reports "drag" only while it is true.
     */
    private boolean dragging;
    private boolean initialized;
    private AudioManager audioManager;
    String customerId;
    private PlayerDatabase configLoader;
    Config config;
    String gslbUrl;
    String finalUrl;
    private final DisplayMetrics displayMetrics;
    /**
     * Position to restore after a definition change, also loaded from the stored seek in
     * getVideoConfig; zero means nothing to restore.
     */
    private int lastPlayTime;
    private ControlListener controlListener;
    /**
     * Holds the init timestamp until VideoStartSuccess turns it into elapsed startup time: init at
     * 1000 and start at 3500 leave 2500.
     */
    long loadStartTime;
    /**
     * Key into streamMap in live mode or videoMap in on-demand mode; chosen in
     * playVideoByDefinition.
     */
    String definition;
    private BaseSurfaceView surfaceView;
    int videoId = -1;
    /**
     * Live definitions mapped to Stream entries and filled by LiveAuthHelper; insertion order
     * makes the first key the default definition.
     */
    private LinkedHashMap<String, Stream> streamMap;
    private LinkedHashMap<String, String> videoRateMap;
    /**
     * On-demand definitions mapped to Video entries, filled by GpcCallback together with
     * videoRateMap.
     */
    private LinkedHashMap<String, Video> videoMap;
    CDEHelper cdeHelper;
    public boolean mIsHLS;
    /**
     * 1 after startAuth, 0 once the video starts, 2 after a seek, 4 during a definition change.
     */
    int playState;
    public boolean isLetv;
    String liveId;
    private PlayLogger playLogger;
    private int screenHeight;
    private int screenWidth;
    /**
     * -1 means no brightness has been set through this controller, so getScreenBrightness asks the
     * system instead.
     */
    private int screenBrightness = -1;
    PlaybackReporter playReporter;
    /**
     * Created in the constructor, so status handling runs on the Looper of the thread that built
     * the controller.
     */
    private final Handler handler;
    GpcCallback gpcCallback;
    StreamingPlayerBase player;
    
    /**
     * Moves any path= parameter to the front of the query and rebuilds the URL: h?a=1&path=x&b=2
     * becomes h?path=x&a=1&b=2. The URL comes back unchanged when it has no path= parameter or
     * when anything throws.
     */
    private String sortPathParam(String urlString) {

        String[] urlAndParam = null;
        String[] params = null;
        StringBuilder paramString = new StringBuilder();
        try {
            // A URL without '?' has no element at index 1 here, so the catch below returns it as
            // given.
            urlAndParam = urlString.split("\\?");
            if (urlAndParam[1] != null) {
                params = urlAndParam[1].split("&");
            }

            boolean hasPath = false;
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                // Each match is swapped into slot 0 and the old first parameter takes its slot, so
                // others can change order: [a, b, path=x] becomes [path=x, b, a]. With several
                // path= parameters the last one ends up first.
                if (param.startsWith("path=")) {
                    hasPath = true;
                    String temp = params[0];
                    params[0] = param;
                    params[i] = temp;
                }
            }

            if (hasPath) {
                for (int i = 0; i < params.length; i++) {
                    if (i != 0) {
                        paramString.append("&");
                    }
                    paramString.append(params[i]);
                }
                return urlAndParam[0] + "?" + paramString.toString();
            } else {
                return urlString;
            }
        } catch (Exception e) {

            e.printStackTrace();
            return urlString;
        }
    }

    /**
     * Screen size is measured only when the context is an Activity; otherwise both stay 0. The
     * handler and an empty streamMap exist before init runs.
     */
    public PlayController(Context context) {

        handler = new PlayControllerHandler(this);
        this.context = context;
        streamMap = new LinkedHashMap();
        displayMetrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
            screenHeight = this.displayMetrics.heightPixels;
            screenWidth = this.displayMetrics.widthPixels;
        }
    }

    /**
     * Must run before startAuth, destory and the play paths, because it creates the reporter,
     * logger, audio manager and store they use. The reporter is prepared before the launch report,
     * and loadStartTime is stamped here for the startup measure in handleStatus.
     */
    public void init() {

        Logger.d("PlayController", "init");
        configLoader = PlayerDatabase.getInstance(context);
        // Registers this controller for CDE callbacks when LeCloud supplies a helper; otherwise
        // cdeHelper stays null.
        initCde();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        configStore = new SPHelper(context, "player_config");
        playReporter = new PlaybackReporter(context, new PlayStatsInfo(this));
        playReporter.prepare();
        playLogger = PlayLogger.getInstance(context);
        keepScreenOn();
        playReporter.report("launch");
        playReporter.onLaunch();
        loadStartTime = System.currentTimeMillis();
        new NetworkProbe(context).probe();
        initialized = true;
    }

    public void setControlListener(ControlListener controlListener) {

        this.controlListener = controlListener;
    }

    public SurfaceView getVideoView() {

        return surfaceView;
    }

    /**
     * Never returns null: a missing id becomes the empty string.
     */
    public String getLiveId() {

        return TextUtils.isEmpty(liveId) ? "" : liveId;
    }

    public void setVideoId(int videoId) {

        this.videoId = videoId;
    }

    public void seCongigChanged(boolean Changed) {

        configChanged = Changed;
    }

    public void setCustomerId(String customerId) {

        this.customerId = customerId;
    }

    public Config getConfig() {

        return config;
    }

    /**
     * Uses the live id, or the stream id when the live id is empty. A non-empty result selects
     * live mode, and an empty one clears liveId and selects on-demand. A null config is logged and
     * ignored, and the previous one is kept.
     */
    public void setConfig(Config config) {
        if (config == null) {
            Logger.e("PlayController", "config is null");
            return;
        }
        this.config = config;
        Logger.d("PlayController", config.toString());
        String l = config.getLiveId();
        if (TextUtils.isEmpty(l)) {
            l = config.getStreamId();
        }
        if (!TextUtils.isEmpty(l)) {
            // Only a different id sets the change flag, so applying the same config twice leaves
            // liveIdChanged as it was.
            if (!l.equals(liveId)) {
                liveId = l;
                liveIdChanged = true;
            }
        } else {
            liveId = null;
            liveIdChanged = false;
        }
    }

    public void setSurfaceView(BaseSurfaceView surfaceView) {

        this.surfaceView = surfaceView;
    }

    private void initCde() {

        cdeHelper = LeCloud.getCDEHelper();
        if (cdeHelper != null) {
            cdeHelper.registerCallBack(this);
        }
    }

    /**
     * Needs setConfig and init first. Returns null when either unique id is empty; a stored entry
     * also primes lastPlayTime with its saved seek.
     */
    public Config getVideoConfig() {

        String userUnique = config.getUserUnique();
        String videoUnique = config.getVideoUnique();
        if (TextUtils.isEmpty(userUnique) || TextUtils.isEmpty(videoUnique)) {
            return null;
        }
        Config configEntity = configLoader.getVideoConfig(userUnique, videoUnique);
        if (configEntity != null) {
            lastPlayTime = configEntity.getSeek();
        }
        return configEntity;
    }

    /**
     * Returns null while init has not created configLoader; unlike the no-argument form it leaves
     * lastPlayTime untouched.
     */
    public Config getVideoConfig(String userUnique, String videoUnique) {

        if (configLoader == null) {
            return null;
        }
        return configLoader.getVideoConfig(userUnique, videoUnique);
    }

    /**
     * Persists the seek and params under the two unique ids; requires init.
     */
    public void SetVideoConfig(String userUnique, String videoUnique, int seek, String params) {

        configLoader.saveVideoConfig(userUnique, videoUnique, seek, params);
    }

    public int getLastPlayTime() {

        return lastPlayTime;
    }

    public void setLastPlayTime(int time) {

        lastPlayTime = time;
    }

    /**
     * Stops and reports the end, force-stops the player, drops the CDE callback and the player,
     * and resets the GPC and live auth retry counts so a later session starts from zero. Requires
     * init, because playReporter is released here.
     */
    public void destory() {

        Logger.d("PlayController", "destory");
        stopVideo();
        if (player != null) {
            player.forceStop();
        }
        if (cdeHelper != null) {
            cdeHelper.unregisterCallBack(this);
        }
        player = null;
        needInit = true;
        playReporter.release();
        GpcHelper.resetRetryCount();
        LiveAuthHelper.resetRetryCount();
    }

    public int getScreenBrightness(Activity activity) {

        return screenBrightness != -1 ? screenBrightness : BrightnessUtil.getBrightness(activity);
    }

    public void buildLog(String message) {

        LogUtils.buildLog(message, context);
    }

    public void setScreenBrightness(Activity activity, int progress) {

        screenBrightness = progress;
        BrightnessUtil.setBrightness(activity, progress);
    }

    /**
     * First sends event 90 when a listener is set, then reports an init error and sends event 97.
     * A timeout gives detail 53 on the main thread and 153 otherwise. Parse and other failures
     * give 51 or 150. The reporter gets "53" for timeouts and "51" for everything else.
     */
    public void requestError(VolleyError error, boolean isMainThread) {

        if (controlListener != null) {
            controlListener.onEvent(90, -1);
        }
        if (error instanceof TimeoutError) {
            playReporter.reportError("init", "53");
            if (isMainThread) {
                controlListener.onEvent(97, 53);
                return;
            } else {
                controlListener.onEvent(97, 153);
                return;
            }
        } else if (error instanceof ParseError) {
            playReporter.reportError("init", "51");
            if (isMainThread) {
                controlListener.onEvent(97, 51);
                return;
            } else {
                controlListener.onEvent(97, 150);
                return;
            }
        } else if (isMainThread) {
            playReporter.reportError("init", "51");
            controlListener.onEvent(97, 51);
            return;
        } else {
            playReporter.reportError("init", "51");
            controlListener.onEvent(97, 150);
            return;
        }
    }

    /**
     * Returns the rate map filled by GpcCallback, or null before any on-demand request.
     */
    public HashMap<String, String> getVideoRateMap() {

        if (videoRateMap != null) {
            return videoRateMap;
        }
        return null;
    }

    /**
     * Looks up the address for the current definition, queues a stop of the running playback, then
     * asks CDE to resolve it. The answer returns asynchronously through getUrlSuceeful or
     * getUrlFailed. An empty address sends event 913 and reports "502" instead. definition must be
     * a key of the current mode's map.
     */
    private void startPlayback() {

        boolean isLive = !TextUtils.isEmpty(liveId);
        String url = null;
        Video video = null;
        Logger.d("PlayController", "loadFromUtp");
        if (isLive) {
            url = streamMap.get(definition).getStreamUrl();
        } else {
            video = videoMap.get(definition);
            url = video.getMain_url();
        }
        if (TextUtils.isEmpty(url)) {
            if (controlListener != null) {
                controlListener.onEvent(913, -1);
            }
            playReporter.reportError("init", "502");
            Logger.e("PlayController", "utp get playUrl is null");
            return;
        }
        // Queued on TaskEngine before the new request is issued; this method does not wait for it.
        TaskEngine.getInstance().submit(new StopPlayTask(this));

        if (!isLive) {
            // on-demand urls arrive Base64 encoded
            byte[] urlByte = Base64.decode(url, Base64.DEFAULT);
            url = new String(urlByte, Charset.forName("UTF-8"));
            // On-demand addresses get their own format and expect parameters instead of urlSuffix,
            // plus the source flag taken from the store path.
            finalUrl = url + "&format=2&expect=3";
            buildLog("调度地址:" + finalUrl);

            String sourceFlag = resolveSourceFlag(video);
            // A new parser and node callback are set for each request.
            cdeHelper.setNodeParser(new NodeParser());
            cdeHelper.setNodeCallBack(new NodeCallback(this.context, this.cdeHelper));
            cdeHelper.getUrl(finalUrl, true, isLive, sourceFlag);
        } else {
            String suffix = urlSuffix;
            if (this.mIsHLS) {
            	suffix = urlSuffix.replace("rtmp", "hls");
            }

            // Live addresses take urlSuffix, with rtmp swapped for hls when mIsHLS is set, and the
            // same flag goes to getUrl; the on-demand branch passes true there.
            finalUrl = url + suffix; 
            buildLog("调度地址:" + finalUrl);
            cdeHelper.setNodeParser(new NodeParser());
            cdeHelper.setNodeCallBack(new NodeCallback(this.context, this.cdeHelper));
            cdeHelper.getUrl(finalUrl, this.mIsHLS, isLive, "");
        }
    }
    
    /**
     * Returns "0" when the video's store path contains "_s.", and "1" otherwise, including for a
     * null video or an empty path.
     */
    private String resolveSourceFlag(Video video) {
    	if(video != null){
    		String storePath = video.getStorePath();
    	    if(!TextUtils.isEmpty(storePath) && storePath.indexOf("_s.") != -1){
    	    	return "0";
    	    }
    	}
    	return "1";
    }

    /**
     * Reached from getUrlSuceeful with the CDE-resolved URL; the query is reordered before a
     * player is created.
     */
    private void playVideoByUrl(String url) {
		
        String realUrl = sortPathParam(url);
        Log.d("PlayController", "[playVideoByUrl]");
        createPlayerForUrl(realUrl);

    }

    /**
     * Requires a player to exist.
     */
    public void enableVideo(boolean enable) {

        player.enableVideoChannel(enable);
    }

    private void createPlayerForUrl(String url) {
		
        createOnePlayer(url, false);
	}

    /**
     * Requires init and setConfig. Live mode hands a new streamMap to LiveAuthHelper to fill.
     * On-demand hands new videoMap and videoRateMap to GpcCallback. Either way earlier definitions
     * are discarded and gslbUrl is cleared.
     */
    public void startAuth() {
		
		gslbUrl = null;
		Logger.d("PlayController", "loadVideo: request from server");
		liveIdChanged = false;
		if (!initialized) {
		    playReporter.prepare();
		    initialized = false;
		}
		if (!TextUtils.isEmpty(liveId)) {

            playLogger.setSourceId(liveId);
            playLogger.startSession();
            streamMap = new LinkedHashMap<String, Stream>();
            // The config's raw live and stream ids are sent here, not the merged liveId that
            // setConfig derived.
            LiveAuthHelper.requestLiveAuth(this.context, this, config.getLiveId(), config.getStreamId(), this.mIsHLS, this.controlListener,
                this.playReporter, this.streamMap, isLetv);
		    playType = 1;
		}
		else{
		    playLogger.setSourceId(config.getVideoUnique());
            playLogger.startSession();
            videoMap = new LinkedHashMap();
            videoRateMap = new LinkedHashMap();
            gpcCallback = new GpcCallback(context, this, playReporter, controlListener, videoMap, videoRateMap,
                    new TimeStampErrorRetry(this));
            GpcHelper.gpcRequest(this.context, config.getUserKey(), config.getUserUnique(), config.getVideoUnique(), config.getPayerName(),
                     config.getCheckCode(), "&playid=0", gpcCallback);
            playType = 0;
		}
		playState = 1;
	}

    /**
     * Chooses the definition and starts resolution. An empty or unknown request keeps an existing
     * definition and returns without playing. With no definition yet, it takes the first key of
     * the mode's map, which must then hold at least one entry. Example: on-demand keys [sd, hd],
     * no current definition, and request "4k" select sd.
     */
    public void playVideoByDefinition(String definition){
		Log.d("PlayController", "[playVideoByDefinition]");
		boolean isLive = !TextUtils.isEmpty(liveId);
		if(TextUtils.isEmpty(definition)){
			if(!TextUtils.isEmpty(this.definition)){
				return;
			}
			if(!isLive){
				this.definition = videoMap.keySet().iterator().next();
			} else {
				this.definition = streamMap.keySet().iterator().next();
			}
		} else {
            if ((isLive && streamMap.containsKey(definition)) || (!isLive && videoMap.containsKey(definition))){
                this.definition = definition;
            } else {
                if(!TextUtils.isEmpty(this.definition)){
                    return;
                }
                if (!isLive) {
                    this.definition = videoMap.keySet().iterator().next();
                } else {
                    this.definition = streamMap.keySet().iterator().next();
                }
            }
        }
		startPlayback();
	}

    /**
     * Saves the position, stops the player quietly, marks the change and plays the new definition
     * after 800 ms through DefinitionSwitchTask. new Handler() binds to the calling thread's
     * Looper, so the caller needs one.
     */
    public void changeStream(String definition){
		playState = 4;
		saveLastPlayTime();
		Log.w("PlayController", "[changeStream]");
        stopPlayerQuietly();
		streamChanging = true;
		new Handler().postDelayed(new DefinitionSwitchTask(this, definition), 800L);
	}

 	/**
 	 * Live streams have no position to restore, so 0 is saved for them.
 	 */
 	private void saveLastPlayTime() {

		boolean isLive = !TextUtils.isEmpty(liveId);
		
		if(isLive) {
			setLastPlayTime(0);
		} else {
			setLastPlayTime((int) getCurrentPostion());
		}
		
	}

 	/**
 	 * On-demand only: seeks back without counting a drag and clears the saved time. streamChanging
 	 * is cleared only when a position of at least 1 was saved, so a change made at position 0
 	 * leaves it set.
 	 */
 	private void seekToLastPlayTime() {
		
		boolean isLive = !TextUtils.isEmpty(liveId);
		if(!isLive) {
			int pos = getLastPlayTime();
			if(pos >= 1){
				Log.d("PlayController", "[seekTolastTime] pos:" + pos);
				seekToPositionQuietly(pos);
				setLastPlayTime(0);
				if(streamChanging){
                    streamChanging = false;
                }
			} 
		}
	}

    /**
     * Live playback is stopped outright rather than paused, and resumeVideo restarts it by
     * resolving the URL again. Event 92 is sent even when no player exists.
     */
    public void pauseVideo() {

        Logger.d("PlayController", "pause");
        if (player != null) {
            boolean isLive = !TextUtils.isEmpty(liveId);
            if (isLive) {
                player.forceStop();
            } else {
                player.playerPause();
            }
        }
        if (controlListener != null) {
            controlListener.onEvent(92);
        }
    }

    /**
     * Builds, attaches and starts a new player on the surface. An invalid surface queues the CDE
     * stop task and returns without creating a player. The hard-decode branch applies only to
     * on-demand with DRM, or when forced. It force-stops the old player and sets streamChanging,
     * so finished buffering later seeks back. Both branches build StreamingPlayer2 with the same
     * arguments.
     */
    public void createOnePlayer(String url, boolean isForceNative) {
        // 播放前，先判断是否有Surface
	    if(!surfaceView.getHolder().getSurface().isValid()){
            Log.e("PlayController","[PlayController] surface is no valid!!");
            releaseInBackground();
	    	return;
	    }
        // 上一个播放器让出SurfaceView
        if (player != null) {
            player.detachView();
        }

        boolean isLiveStreamPlayer = !TextUtils.isEmpty(this.liveId);
        boolean bHardDecode = false;
	    if(!isLiveStreamPlayer && CDEHelper.hasDrm){
        	bHardDecode = true;
        }
	    // 传入'isForceNative'参数的地方将跳过硬解判断，强制使用硬解
	    if(bHardDecode || isForceNative){
            if(player != null){
	        	Log.w("PlayController", "[createOnePlayer] player is not null,close!");
	        	player.forceStop();
	        	streamChanging = true;
	        }
	    player = new StreamingPlayer2(url, 1, 2, 48000, 10
	    		, 0, 0, "", "");
	    Logger.d("PlayController", "[createOnePlayer] create native player");
	   }else{
       player = new StreamingPlayer2(url, 1, 2, 48000, 10
		    , 0, 0, "", "");
		Logger.d("PlayController", "[createOnePlayer] create stream player");
       }
	   // Status callbacks from the new player arrive in videoStatus.
	   player.setStreamingPlayerCallBack(this);
       buildLog("调用播放器的play方法:" + url);
	   Logger.d("PlayController", "play url:" + url);
	   player.enableVideoChannel(true);
	   int width = surfaceView.getWidth();
	   int height = surfaceView.getHeight();
	   Log.d("PlayController", "[createPlayer][surfaceSize] width" + width
	    		+ ",height:" + height + " surfaceview:" + surfaceView);
	   player.attachSurfaceView(surfaceView);
       // Fixed sizes from the surface win when both are non-zero; otherwise the measured view size
       // is used, which Android reports as 0 before layout.
       if((surfaceView.fixWidth != 0) && (surfaceView.fixHeight != 0)){
    	   player.setViewSize(surfaceView.fixWidth,surfaceView.fixHeight);
	   } else {
	    	player.setViewSize(width, height);
       }
	   player.play();
	   playLogger.logEvent("play", player.playerGetTotalDuration(), player.playerGetCurrentPosition());
	   return;
    }

    /**
     * Resets GpcHelper.firstTime, stops quietly, and logs and reports the end only when a player
     * object exists; the player reference itself is kept.
     */
    public void stopVideo() {

        GpcHelper.firstTime = true;
        stopPlayerQuietly();
        if (player != null) {
	        playLogger.logEvent("end", player.playerGetTotalDuration(), player.playerGetCurrentPosition());
            playReporter.report("end");
            playReporter.onPlayEnd();
        }
    }
	
 	/**
 	 * Stops without end reporting: force-stops the player, queues the CDE stop task and sends
 	 * event 94. Does nothing when there is no player.
 	 */
 	private void stopPlayerQuietly() {

		Logger.d("PlayController", "stopVideoWithoutTrack");
		Log.d("PlayController", "[stopVideoWithoutTrack]");
		if (player == null) {
			Logger.e("PlayController", "stopVideo : player is null");
			return;
		}
        player.forceStop();
        releaseInBackground();
        if (controlListener != null){
            controlListener.onEvent(94);
        }
	}

    private void releaseInBackground() {
        TaskEngine.getInstance().submit(new CdeStopPlayTask(this));
    }

    /**
     * Needs an existing player. Live mode replays the current definition through the full
     * resolution path, while on-demand resumes in place. Event 93 follows in both cases.
     */
    public void resumeVideo() {

        Logger.d("PlayController", "resumeVideo");
        if (player == null) {
            Logger.e("PlayController", "resumeVideo : player is null");
            return;
        }
        boolean isLive = !TextUtils.isEmpty(liveId);
        if (isLive) {
            playVideoByDefinition(definition);
        } else {
            player.playerResume();
        }
        if (controlListener != null) {
            controlListener.onEvent(93);
        }
    }

    /**
     * Only an Activity context has a window to flag; other contexts return at once.
     */
    public void keepScreenOn() {
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public int getBufferPercentage() {

        if (player == null) {
            Logger.e("PlayController", "getBufferPercentage : player is null");
            return 0;
        }
        return player.GetBufferedPercent();
    }

    /**
     * Returns the current mode's definitions in insertion order, or null when none are known.
     */
    public Set<String> getRateType() {

        boolean isLive = !TextUtils.isEmpty(liveId);
        if (isLive) {
            if (streamMap == null || streamMap.size() == 0) {
                return null;
            }
            return streamMap.keySet();
        } else if (videoMap == null || videoMap.size() == 0) {
            return null;
        } else {
            return videoMap.keySet();
        }
    }

    /**
     * Returns the rate type of the live stream for the current definition, or "" when there are no
     * streams, no definition or no matching entry.
     */
    public String getCurrentStreamId() {


        if (streamMap == null || streamMap.size() == 0) {
            return "";
        }
        if (!TextUtils.isEmpty(definition) && streamMap.containsKey(definition)) {
            String streamId = "";
            Stream stream = streamMap.get(definition);
            if (stream == null) {
                streamId = "";
            } else {
                streamId = stream.getRateType();
            }
            return streamId;
        }
        return "";
    }

    public boolean isPlaying() {

        if (player == null) {
            Logger.e("PlayController", "isPlaying : player is null");
            return false;
        }
        return player.isPlaying();
    }

    public long getTotalDuration() {

        if (player == null) {
            Logger.e("PlayController", "getTotalDuration : player is null");
            return 0;
        }
        return player.playerGetTotalDuration();
    }

    public long getCurrentPostion() {

        if (player == null) {
            Logger.e("PlayController", "getCurrentPostion : player is null");
            return 0;
        }
        return (long) player.playerGetCurrentPosition();
    }

    /**
     * Seeks and marks the seek as a user drag, so the following SeekFinished reports "drag".
     */
    public void seekToPosition(int position) {

        if (player == null) {
            Logger.e("PlayController", "seekToPosition : player is null");
            return;
        }
        Log.d("PlayController", "[seekToPosition] pos:" + position);
        player.playerSeekToPosition(position);
        dragging = true;
        playState = 2;
    }
    
    /**
     * Runs the same seek but clears the drag flag afterwards, so internal seeks are not reported
     * as drags.
     */
    private void seekToPositionQuietly(int position) {
		Logger.d("PlayController", "seekToPositionWithoutTrack");
		Log.d("PlayController", "[seekToPositionWithoutTrack] pos:" + position);
		seekToPosition(position);
        dragging = false;
	}

    /**
     * Checks the definition against streamMap only, and switches only when it exists there and
     * differs from the current one.
     */
    public void setDefinition(String definition) {

        if (streamMap == null || TextUtils.isEmpty(definition) || !streamMap.containsKey(definition)) {
            Logger.e("PlayController", "rateType is not exist");
        } else if (definition.equals(this.definition)) {
            Logger.e("PlayController", "rateType is same");
        } else {
            Log.d("PlayController", "[setDefinition] prepare to play rateType:" + definition);
            changeStream(definition);
        }
    }

    public String getDefinition() {

        return this.definition;
    }

    /**
     * Maps 0-100 onto the music stream's range with integer division: max 15 and progress 50 give
     * index 7. Values outside 0-100 are ignored.
     */
    public void setVolume(int progress) {

        if ((this.audioManager != null) && (progress >= 0) && (progress <= 100)) {
            int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int index = max * progress / 100;
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }
    }

    public void getVideoSetting() {

    }

    /**
     * Inverse of setVolume and also truncating: index 7 of max 15 reads back as 46.
     */
    public int getVolume() {

        if (audioManager == null) {
            return 0;
        }
        return (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns -1 when there is no player or when the player reports a negative width.
     */
    public float getVideoWidth() {

        if (player == null) {
            Logger.e("PlayController", "isPlaying : player is null");
            return -1.0F;
        }
        if (player.GetActualVideoWidth() < 0.0F) {
            Logger.e("PlayController", "GGStreamPlayer : GGStreamPlayer is null");
            return -1.0F;
        }
        return player.GetActualVideoWidth();
    }

    public float getVideoHeight() {

        if (player == null) {
            Logger.e("PlayController", "isPlaying : player is null");
            return -1.0F;
        }
        if (player.GetActualVideoHeight() < 0.0F) {
            Logger.e("PlayController", "GGStreamPlayer : GGStreamPlayer is null");
            return -1.0F;
        }
        return player.GetActualVideoHeight();
    }

    /**
     * Repackages each status callback as message 1 with an int[3] payload and posts it, so
     * handleStatus runs on the handler's thread, not on the caller's.
     */
    @Override
    public void videoStatus(int status, int playerFlag, int playId) {

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new int[]{status, playerFlag, playId};
        handler.sendMessage(msg);
    }

    /**
     * Guards handleStatus against payloads other than the three-int array built in videoStatus.
     */
    private boolean isStatusArray(Object obj) {

        return (obj instanceof int[]) && ((int[]) obj).length == 3;
    }

    /**
     * Turns a player status into listener events and reporter calls. Only the first element is
     * read, and nothing happens without a listener. Errors and start failures both send event 97
     * with 200, reported as "530" and "539", the values of ERROR_CODE_PLAYER_NORMAL_ERROR and
     * ERROR_CODE_PLAYER_UNKNOWN.
     */
    void handleStatus(Object obj) {

        if (isStatusArray(obj)) {
            int status = ((int[]) obj)[0];
            buildLog("播放器回调：status：" + status);
            Logger.d("PlayController", "status:" + status);
            if (this.controlListener == null) {
                Logger.e("PlayController", "listener is null, return!");
                return;
            }
            if (status == PlayerConstants.GGSPEvent_Error) {
                this.controlListener.onEvent(97, 200);
                this.playReporter.reportError("play", "530");
            } else if (status == PlayerConstants.GGSPEvent_VideoStartFail) {
                this.controlListener.onEvent(97, 200);
                this.playReporter.reportError("play", "539");
            } else if (status == PlayerConstants.GGSPEvent_BeginBuffering) {
                this.controlListener.onEvent(910);
            } else if (status == PlayerConstants.GGSPEvent_FinishBuffering) {
                this.controlListener.onEvent(911);
                // A pending configChanged turns this finished buffering into the play-start
                // report, only once.
                if (this.configChanged) {
                    this.playReporter.report("play");
                    this.playReporter.onPlayStart();
                    this.configChanged = false;
                }
                this.controlListener.onEvent(91);
                // seekToLastPlayTime acts only for on-demand, so for live streams the flag stays
                // set here.
                if (this.streamChanging) {
                    Log.d("PlayController", "[bufferfinish] need to seek to last time after changestream");
                    seekToLastPlayTime();
                }
                keepScreenOn();
                this.playReporter.report("block");
            } else if (status == PlayerConstants.GGSPEvent_VideoStartSuccess) {
                this.playState = 0;
                // Turns the init timestamp into the elapsed startup time in milliseconds.
                this.loadStartTime = System.currentTimeMillis() - this.loadStartTime;
            } else if (status == PlayerConstants.GGSPEvent_VideoReady) {
                // status 5 needs no handling
            } else {
                if (status == PlayerConstants.GGSPEvent_MediaInfoGot) {
                    this.controlListener.onEvent(95);
                } else if (status == PlayerConstants.GGSPEvent_SeekFinished) {
                    this.controlListener.onEvent(917);
                    if (this.dragging) {
                        this.playReporter.report("drag");
                    }
                } else if (status == PlayerConstants.GGSPEvent_PlayEndOfFile) {
                    // End of file clears the saved position, so no seek back follows.
                    setLastPlayTime(0);
                    this.playReporter.report("finish");
                    this.playReporter.onPlayEnd();
                    this.controlListener.onEvent(96);
                } else if (status == PlayerConstants.GGSPEvent_StopFinished) {
                    Log.w("PlayController", "[handler][status] GGSPEvent_StopFinished");
                } else if (status == PlayerConstants.GGSPEvent_VideoStartToRender && this.controlListener != null) {
                    this.controlListener.onEvent(110);
                }
            }
        }
    }

    /**
     * Reports CDE init success as event 912 with 0; the failure callback below sends 912 with -1.
     */
    @Override
    public void onCDEInitSuceeful() {

        buildLog("cde 初始化成功");
        this.controlListener.onEvent(912, 0);
    }

    @Override
    public void onCDEInitFailed(int errorCode) {

        this.controlListener.onEvent(912, -1);
    }

    /**
     * CDE resolution succeeded: the resolved URL is kept in gslbUrl, and playback starts before
     * the "gslb" report.
     */
    @Override
    public void getUrlSuceeful(String url) {

        this.gslbUrl = url;
        Log.d("PlayController", "[getUrlSuceeful] prepare create a player");
        playVideoByUrl(url);
        this.playReporter.report("gslb");
    }

    /**
     * Resolution failed: reports "-1" and forwards the CDE event code as the detail of event 97.
     */
    @Override
    public void getUrlFailed(int event) {
        this.playReporter.reportError("gslb", "-1");
        Log.e("PlayController", "[PlayController][getUrlFailed] event:" + String.valueOf(event));
        this.controlListener.onEvent(97, event);
    }
}

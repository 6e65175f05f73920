/*
 * Shared integer codes for player states, display modes, the placeholder URL and player events.
 * The event ids are the event_id values that native code passes to
 * StreamingPlayer.postEventFromNative. That method forwards them to the callback, and
 * GGSPEvent_Error (-1) also triggers a force stop.
 */
package com.eldanex.player;

public interface PlayerConstants {
	static final int GGSP_STATE_DEFAULT = 0;
	static final int GGSP_STATE_INITED = 1;
	static final int GGSP_STATE_NO_PICTURES = 2;
	static final int GGSP_STATE_HAS_PICTURES = 3;
	static final int GGSP_STATE_RENDERING = 4; // 播放器正常播放状态
	static final int GGSP_STATE_LOAD_FAILED = 5; // 播放器加载失败
	static final int GGSP_STATE_NO_THIS_VIDEO = 20; // 服务器无此视频
	
	//consts
	public static final int DISPLAY_DEFUALT = -1;
	public static final int DISPLAY_SCALE = 1;
	/**
	 * StreamingPlayer puts this in place of a null or empty URL and sets its no-url flag when it
	 * sees it.
	 */
	public final static String NO_URL = "no url";
	
	// 视频播放器事件
	static final int GGSPEvent_Error = -1;
	static final int GGSPEvent_InitFinished = 1;
	static final int GGSPEvent_BeginBuffering = 2; //开始缓冲
	static final int GGSPEvent_FinishBuffering = 3;//停止缓冲
	static final int GGSPEvent_VideoDataLost = 4;
	static final int GGSPEvent_VideoReady = 5;
	static final int GGSPEvent_AudioDataLost = 6;
	static final int GGSPEvent_AudioReady = 7;
	static final int GGSPEvent_VideoStartSuccess = 8;
	static final int GGSPEvent_VideoStartFail = 9;
	static final int GGSPEvent_VideoStartToRender = 10;
	static final int GGSPEvent_Reconnect = 11;
	static final int GGSPEvent_MediaInfoGot = 14;
	static final int GGSPEvent_PauseFinished = 15;
	static final int GGSPEvent_ResumeFinished = 16;
	static final int GGSPEvent_SeekFinished = 17;
	static final int GGSPEvent_PlayEndOfFile = 18;
	static final int GGSPEvent_StopFinished = 19;
	static final int GGSPEvent_FirstRender = 99;
}

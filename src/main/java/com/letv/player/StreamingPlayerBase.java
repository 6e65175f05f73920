/*
 * Declares the control surface every streaming player backend implements: view attachment,
 * transport control, position and size queries, and event callback registration. Both constructors
 * do nothing, so subclasses must store any arguments themselves. In NativeStreamingPlayer, seek
 * positions and durations are in seconds, and video sizes are whole pixel counts returned as
 * floats.
 */
package com.letv.player;

import android.view.SurfaceView;

public abstract class StreamingPlayerBase {

	public StreamingPlayerBase() {
	}
		
	public StreamingPlayerBase(String sdkPath, int osMajorVer, int osMinorVer, int platformID, 
	    	                       int darwinID, int appVer1, int appVer2, String subAppID, String subAppVer) {
	}
	
    public abstract void attachSurfaceView(SurfaceView surfaceView);
    
    public abstract void stop();
    public abstract void detachView();
    
    public abstract boolean play( );
    public abstract boolean isPlaying();
    
    public abstract void playerResume();
    public abstract void playerPause();
    public abstract void playerSeekToPosition( float position);

    public abstract void forceStop();
    public abstract float playerGetCurrentPosition();
    public abstract long playerGetTotalDuration();
    
    public abstract void  setStreamingPlayerCallBack(StreamingPlayerCallback streamingPlayerCallback);

    public abstract float GetActualVideoWidth();
    public abstract float GetActualVideoHeight();
    
    public abstract int GetBufferedPercent();
    public abstract void setViewSize(int width, int height);
	public abstract void enableVideoChannel(boolean enable);
	public abstract void enableAudioChannel(boolean enable);
}

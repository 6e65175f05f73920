/*
 * Receives player status events; NativeStreamingPlayer always passes zero for both trailing
 * arguments.
 */
package com.letv.player;

@SuppressWarnings("unused")
public interface StreamingPlayerCallback {
	public void videoStatus(int status, int playerFlag, int playId);
}

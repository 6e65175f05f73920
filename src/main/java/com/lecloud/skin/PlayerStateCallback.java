/*
 * Receives playback reports from a player skin: errors, buffering, preparation, completion, pause
 * and resume, definition switches, per-second progress and new stream lists.
 */
package com.lecloud.skin;

/**
 * 播放状态回调
 */
public interface PlayerStateCallback {
	void onError(int errorCode, String message);

	void onSubtitleInit(int count);

	void onBufferingStart(int bufferPercent);

	void onBufferingEnd(int bufferPercent);

	void onPrepared(int duration);

	void onComplete(int duration);

	void onPause();

	void onResume();

	void onSwitchSuccess();

	void onSwitchError();

	void onProgress(int position, int duration);

	void onStreamUpdate(String[] streams);
}

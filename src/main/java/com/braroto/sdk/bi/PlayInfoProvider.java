package com.braroto.sdk.bi;

/**
 * What a play report tells about the current play.
 */
public interface PlayInfoProvider {

	String getDuration();

	String getVideoId();

	String getApFlag();

	String getSequence();

	String getExtra();

	String getMaxPercent();

	String getUserId();

	long getPosition();

	String getExtraInfo();

	String getSourceType();

	String getErrorCode();

	void setCacheKey(String cacheKey);

	String getCacheKey();

	String getStartCount();

	String getPlayCount();

	String getVideoName();

	String getStreamId();
}

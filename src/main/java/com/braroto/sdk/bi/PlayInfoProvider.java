/*
 * Every report field is supplied as a string except the position, which is a long; the cache key
 * alone has a setter, so a reporter can fill it when empty.
 */
package com.braroto.sdk.bi;

/**
 * What a play report tells about the current play.
 */
public interface PlayInfoProvider {

	String getDuration();

	String getGslbUrl();

	String getApFlag();

	String getVideoId();

	String getExtra();

	String getMaxPercent();

	String getUserId();

	long getPosition();

	String getExtraInfo();

	String getSourceType();

	String getErrorCode();

	void setCacheKey(String cacheKey);

	String getCacheKey();

	String getPlayState();

	String getLoadTime();

	String getDefinition();

	String getStreamId();
}

package com.braroto.sdk.play.entity;

/**
 * One stream of a live, from the live auth reply.
 */
public class Stream {

	/**
	 * The streamState value for a live that is playing; no other value is named here.
	 */
	public static final int STATE_LIVE_PlAYING = 1;

	private String rateType;
	private int streamState;
	private String streamUrl;

	public String getRateType() {
		return rateType;
	}

	public int getStreamState() {
		return streamState;
	}

	/** the scheduling URL */
	public String getStreamUrl() {
		return streamUrl;
	}

	@Override
	public String toString() {
		return rateType + "(" + streamState + ")";
	}
}

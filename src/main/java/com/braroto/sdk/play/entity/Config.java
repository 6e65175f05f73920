/*
 * Plain holder of play settings read and written through getters and setters. streamId, payerName
 * and ap come with getters only, while userKey and checkCode have both but are left out of
 * toString. seek is an int, so a position above Integer.MAX_VALUE cannot be kept; a null
 * defination or identifier is stored as given, with no checks in any setter.
 */
package com.braroto.sdk.play.entity;

/**
 * What to play: a live (liveId or streamId) or a video (userUnique, videoUnique), with its resume position
 * and definition.
 */
public class Config {

	private String liveId;
	private String streamId;
	private String userUnique;
	private String videoUnique;
	private String userKey;
	private String payerName;
	private String checkCode;
	private boolean ap;
	private int seek;
	private String defination;

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getStreamId() {
		return streamId;
	}

	public String getUserUnique() {
		return userUnique;
	}

	public void setUserUnique(String userUnique) {
		this.userUnique = userUnique;
	}

	public String getVideoUnique() {
		return videoUnique;
	}

	public void setVideoUnique(String videoUnique) {
		this.videoUnique = videoUnique;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getPayerName() {
		return payerName;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public boolean isAp() {
		return ap;
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public String getDefination() {
		return defination;
	}

	public void setDefination(String defination) {
		this.defination = defination;
	}

	@Override
	public String toString() {
		// userKey and checkCode are not printed, so logging a Config through toString does not
		// include them.
		return "Config [liveId=" + liveId + ", streamId=" + streamId + ", userUnique=" + userUnique
				+ ", videoUnique=" + videoUnique + ", payerName=" + payerName + ", ap=" + ap + ", seek=" + seek
				+ ", defination=" + defination + "]";
	}
}

/*
 * One entry of a course's table of contents: course id, type, title, video name and URL, video id,
 * isfree and play type, all stored as given by plain setters. Unlike the other course records,
 * courseId here is a String, and isfree is an int rather than a boolean.
 */
package com.talneren.entivity;

public class MuLuBean {
	private String courseId;
	private int type;
	private String title;
	private String voName;
	private String voUrl;
	private int vedioId;
	private int isfree;
	private String playType;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoName() {
		return voName;
	}

	public void setVoName(String voName) {
		this.voName = voName;
	}

	public String getVoUrl() {
		return voUrl;
	}

	public void setVoUrl(String voUrl) {
		this.voUrl = voUrl;
	}

	public int getVedioId() {
		return vedioId;
	}

	public void setVedioId(int vedioId) {
		this.vedioId = vedioId;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}
}

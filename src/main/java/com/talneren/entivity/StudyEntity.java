/*
 * One entry of the user's study history: record id, user and course ids, course name, kpoint id
 * and name, teacher name, logo, video type and URL, update time, playercount and databak. Only id,
 * courseName, kpointName, teacherName, logo, videoType and updateTime have getters; the other
 * fields are stored through setters. Every value is stored unchecked, and times stay strings.
 */
package com.talneren.entivity;

public class StudyEntity {
	private int id;
	private int userId;
	private int courseId;
	private String courseName;
	private int kpointId;
	private String kpointName;
	private String teacherName;
	private String logo;
	private String videoType;
	/**
	 * videourl is stored separately from videoType, and nothing checks that they agree.
	 */
	private String videourl;
	private String updateTime;
	private int playercount;
	private String databak;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public String getKpointName() {
		return kpointName;
	}

	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setPlayercount(int playercount) {
		this.playercount = playercount;
	}

	public void setDatabak(String databak) {
		this.databak = databak;
	}
}

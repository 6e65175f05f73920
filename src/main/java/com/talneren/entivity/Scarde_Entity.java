/*
 * Holds a course name, a video name and a list of Course_childListEntity children, exposed only
 * through getters and setters.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 播放
 * 
 */
public class Scarde_Entity {

	private String courseNameString;

	/**
	 * Null until setChildList is called, since no constructor sets it.
	 */
	private List<Course_childListEntity> childList;

	// 视频名称
	private String vieoNameString;

	public String getCourseNameString() {
		return courseNameString;
	}

	public void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}

	public List<Course_childListEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}

	public String getVieoNameString() {
		return vieoNameString;
	}

	public void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}

}

/*
 * Describes one course listing: name, id, teacher list, page view count, lesson count and picture
 * URL. All of these are held in mutable fields with getters and setters and no other logic.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so teacherList, courseName and picterUrl start
 * null and the int fields start at 0 until their setters run.
 */
public class XiangKeEntivity {
	private String courseName;
	private List<TeacherEntity> teacherList;
	private int pageViewcount;
	private int courseId;
	private int lessionnum;
	private String picterUrl;
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
	public int getPageViewcount() {
		return pageViewcount;
	}
	public void setPageViewcount(int pageViewcount) {
		this.pageViewcount = pageViewcount;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public int getLessionnum() {
		return lessionnum;
	}
	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}
	public String getPicterUrl() {
		return picterUrl;
	}
	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
	}

	
	
}

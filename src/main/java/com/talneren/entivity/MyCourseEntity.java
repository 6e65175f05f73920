/*
 * Data holder for one of the user's courses: id, name, title, logo, lessionnum and a list of
 * TeacherEntity. The teacher list setter keeps the given reference, so the caller and this object
 * share one list, and a null list is stored as null.
 */
package com.talneren.entivity;

import java.util.List;

public class MyCourseEntity {
	private int courseId;
	private String name;
	private String title;
	private String logo;
	private int lessionnum;
	private List<TeacherEntity> teacherList;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}

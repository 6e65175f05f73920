/*
 * Data holder for a course in the full course list: id, logo, name, and two string lists for
 * subjects and teachers. The list setters keep the reference they are given, so later changes to
 * that list show through the getters, and a null list stays null.
 */
package com.talneren.entivity;

import java.util.List;

public class CourseAllEntivity {
	private int courseId;
	private String logo;
	private String name;
	private List<String> subjecList;
	private List<String> teacherList;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getSubjecList() {
		return subjecList;
	}

	public void setSubjecList(List<String> subjecList) {
		this.subjecList = subjecList;
	}

	public List<String> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}
}

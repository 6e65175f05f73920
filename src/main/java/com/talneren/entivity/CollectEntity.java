/*
 * Data holder for a favourite-course entry: course id, favourite id, logo, name and title with
 * getters and setters, plus a pageSize setter. Every setter stores its value as given, null
 * included, with no checks.
 */
package com.talneren.entivity;

public class CollectEntity {
	private int courseId;
	private int favouriteId;
	private String logo;
	private String name;
	private String title;
	private int pageSize;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getFavouriteId() {
		return favouriteId;
	}

	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}

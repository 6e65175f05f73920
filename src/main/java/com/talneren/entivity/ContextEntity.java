/*
 * Data holder for a listed item with id, picture, title and update time, all through plain getters
 * and setters that accept any value, null included; updateTime stays text and is never parsed.
 */
package com.talneren.entivity;

public class ContextEntity {
	private int id;
	private String picture;
	private String title;
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}

/*
 * Data holder for an exam point. id and name have getters and setters, while parentId, subjectId,
 * addTime and updateTime are stored through setters alone; the times are plain strings and are
 * never parsed.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class ExamPointEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int parentId;
	private int subjectId;
	private String addTime;
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}

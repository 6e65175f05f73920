/*
 * A profession with its subjects: professionalId, professionalName, a SlidingContent subjectList,
 * sort, status, and creation and update times as strings. Only the name and the subject list have
 * getters. Both classes are Serializable, so a profession and its subjects serialize as one object
 * when the list implementation is serializable.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class SlidingProfession implements Serializable {
	private static final long serialVersionUID = 1L;
	private int professionalId;
	private String professionalName;
	private List<SlidingContent> subjectList;
	private int sort;
	private int status;
	private String createTime;
	private String updateTime;

	public void setProfessionalId(int professionalId) {
		this.professionalId = professionalId;
	}

	public String getProfessionalName() {
		return professionalName;
	}

	public void setProfessionalName(String professionalName) {
		this.professionalName = professionalName;
	}

	public List<SlidingContent> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SlidingContent> subjectList) {
		this.subjectList = subjectList;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}

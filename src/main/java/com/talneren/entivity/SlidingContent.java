/*
 * One subject under a profession. The subject id and name can be read back; professionalId,
 * qstNum, sort, status and the create and update times, kept as strings, are set through setters.
 * SlidingProfession holds a list of these in subjectList, and professionalId here is a separate
 * copy that nothing links to that parent.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class SlidingContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private int subjectId;
	private String subjectName;
	private int professionalId;
	private int qstNum;
	private int sort;
	private int status;
	private String createTime;
	private String updateTime;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setProfessionalId(int professionalId) {
		this.professionalId = professionalId;
	}

	public void setQstNum(int qstNum) {
		this.qstNum = qstNum;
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

/*
 * Record of a taken paper: a String id, the paper name and subjectId. Unlike PaperEntity, its id
 * and subjectId can be read back.
 */
package com.talneren.entivity;

public class PaperRecordEntity {
	private String id;
	private String paperName;
	private int subjectId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
}

/*
 * Data holder for a paper: a String id, a name with a getter, and a subjectId.
 */
package com.talneren.entivity;

public class PaperEntity {
	private String id;
	private String name;
	private int subjectId;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
}

/*
 * Pairs a subject id with its name, which the setters write into the capitalised fields SubId and
 * Subname.
 */
package com.talneren.entivity;

public class SubjectEntity {
	public String getSubname() {
		return Subname;
	}

	public void setSubname(String subname) {
		Subname = subname;
	}

	public int getSubId() {
		return SubId;
	}

	public void setSubId(int subId) {
		SubId = subId;
	}

	private int SubId;
	private String Subname;
}

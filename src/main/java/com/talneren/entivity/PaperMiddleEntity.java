/*
 * One section of a paper: id, num, paperId, type and the list of QstMiddleEntity questions it
 * holds. The list setter keeps the caller's reference rather than a copy.
 */
package com.talneren.entivity;

import java.util.List;

public class PaperMiddleEntity {
	private String id;
	private int num;
	private int paperId;
	private int type;
	private List<QstMiddleEntity> qstMiddleList;

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<QstMiddleEntity> getQstMiddleList() {
		return qstMiddleList;
	}

	public void setQstMiddleList(List<QstMiddleEntity> qstMiddleList) {
		this.qstMiddleList = qstMiddleList;
	}
}

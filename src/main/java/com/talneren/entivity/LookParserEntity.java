/*
 * Groups a paper, one answer record and the list of PaperMiddleEntity items into a single object.
 * It has accessors and no other logic.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so all three fields start null.
 */
public class LookParserEntity {
	/**
	 * 试卷
	 */
	private PaperEntity paper;
	// 做题记录
	private PaperRecordEntity paperRecord;
	// 试题
	private List<PaperMiddleEntity> paperMiddleList;

	public PaperEntity getPaper() {
		return paper;
	}

	public void setPaper(PaperEntity paper) {
		this.paper = paper;
	}

	public PaperRecordEntity getPaperRecord() {
		return paperRecord;
	}

	public void setPaperRecord(PaperRecordEntity paperRecord) {
		this.paperRecord = paperRecord;
	}

	public List<PaperMiddleEntity> getPaperMiddleList() {
		return paperMiddleList;
	}

	public void setPaperMiddleList(List<PaperMiddleEntity> paperMiddleList) {
		this.paperMiddleList = paperMiddleList;
	}

}

/*
 * One question as it sits in a paper section: ids, type, content, favourite id, isAsr as text, the
 * user's answer, the analysis, two status codes and its OptionsEntity list. PaperMiddleEntity
 * collects these. Each field has a getter and a setter that stores its value unchecked.
 */
package com.talneren.entivity;

import java.util.List;

public class QstMiddleEntity {
	/**
	 * id is a String while qstId is an int; the two are separate fields, and neither is derived
	 * from the other.
	 */
	private String id;
	private int qstId;
	private int qstType;
	private String qstContent;
	private int favoritesId;
	private String isAsr;
	private String userAnswer;
	private String qstAnalyze;
	/**
	 * status and qstRecordstatus are independent ints; setting one leaves the other unchanged.
	 */
	private int status;
	private int qstRecordstatus;
	private List<OptionsEntity> optionList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getQstId() {
		return qstId;
	}

	public void setQstId(int qstId) {
		this.qstId = qstId;
	}

	public int getQstType() {
		return qstType;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public String getQstContent() {
		return qstContent;
	}

	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public int getFavoritesId() {
		return favoritesId;
	}

	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}

	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQstRecordstatus() {
		return qstRecordstatus;
	}

	public void setQstRecordstatus(int qstRecordstatus) {
		this.qstRecordstatus = qstRecordstatus;
	}

	public List<OptionsEntity> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionsEntity> optionList) {
		this.optionList = optionList;
	}
}

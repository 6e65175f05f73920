/*
 * Exam paper: a title, testTime and the list of Queryquestion_Entity questions, each of which
 * holds its OptionsEntity options.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class ExamEntity implements Serializable {
	/**
	 * Changing this value makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String paperTitle;
	private int testTime;
	private List<Queryquestion_Entity> queryQuestionList;

	public String getPaperTitle() {
		return paperTitle;
	}

	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}

	public int getTestTime() {
		return testTime;
	}

	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}

	public List<Queryquestion_Entity> getQueryQuestionList() {
		return queryQuestionList;
	}

	public void setQueryQuestionList(List<Queryquestion_Entity> queryQuestionList) {
		this.queryQuestionList = queryQuestionList;
	}
}

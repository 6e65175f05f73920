/*
 * One exam question: id, type, content, the point it belongs to by id and name, subject id, isAsr
 * as text, and its OptionsEntity list. ExamEntity holds a list of these. QuestionsEntivity extends
 * this class with a score and its own option list, so a subclass instance carries two option lists
 * that are set independently.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class Queryquestion_Entity implements Serializable {
	/**
	 * Kept at 1; QuestionsEntivity declares its own value.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int qstType;
	private String qstContent;
	private int pointId;
	private String pointName;
	private int subjectId;
	private String isAsr;
	private List<OptionsEntity> options;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getPointId() {
		return pointId;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public List<OptionsEntity> getOptions() {
		return options;
	}

	public void setOptions(List<OptionsEntity> options) {
		this.options = options;
	}
}

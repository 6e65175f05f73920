package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class QuestionsEntivity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int qstType;
	private String qstContent;
	private int pointId;
	private int subjectId;
	private String pointName;
	private String isAsr;
	private int score;
	private List<SpecialExerciseEntivity> listOptions;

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

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<SpecialExerciseEntivity> getListOptions() {
		return listOptions;
	}

	public void setListOptions(List<SpecialExerciseEntivity> listOptions) {
		this.listOptions = listOptions;
	}
}

/*
 * Holds one level entry (levelsId, name, question count, subject id) plus its list of exam points,
 * as a serializable bean. All fields are read and written only through plain accessors, and none
 * is checked or defaulted.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class CheckLevelsEntiviry implements Serializable{

/**
 * Fixed at 1 so that Java serialization accepts instances written earlier while the field set
 * stays the same.
 */
private static final long serialVersionUID = 1L;
private List<ExamPointEntity> examPointList;
public List<ExamPointEntity> getExamPointList() {
	return examPointList;
}
public void setExamPointList(List<ExamPointEntity> examPointList) {
	this.examPointList = examPointList;
}
public int getSubjectId_maj() {
	return subjectId_maj;
}
public void setSubjectId_maj(int subjectId_maj) {
	this.subjectId_maj = subjectId_maj;
}
/**
 * Sets every field except examPointList, which stays null until setExamPointList is called.
 */
public CheckLevelsEntiviry(String levelsId, String name, int qstCount,
		int subjectId_maj) {
	super();
	this.levelsId = levelsId;
	this.name = name;
	this.qstCount = qstCount;
	this.subjectId_maj = subjectId_maj;
}
public CheckLevelsEntiviry() {
	super();
}
private String levelsId;
private String name;
private int qstCount;
private int subjectId_maj;
public String getLevelsId() {
	return levelsId;
}
public void setLevelsId(String levelsId) {
	this.levelsId = levelsId;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getQstCount() {
	return qstCount;
}
public void setQstCount(int qstCount) {
	this.qstCount = qstCount;
}

}

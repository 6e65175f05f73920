/*
 * Holds a list of point strings for one subject together with error, right and total question
 * counts. It is filled by the five-argument constructor or by the setters.
 */
package com.talneren.entivity;

import java.util.List;

public class TestCenterEntivity {
	 private List<String> pointList;
     private int subjectId;
     /**
      * Copies all five arguments as given; no relation among errorQstNum, rightQstNum and qstNum
      * is enforced. For example, 3, 5 and 10 are stored unchanged.
      */
     public TestCenterEntivity(List<String> pointList, int subjectId,
			int errorQstNum, int rightQstNum, int qstNum) {
		super();
		this.pointList = pointList;
		this.subjectId = subjectId;
		this.errorQstNum = errorQstNum;
		this.rightQstNum = rightQstNum;
		this.qstNum = qstNum;
	}
	/**
	 * Leaves pointList null and every count at 0.
	 */
	public TestCenterEntivity() {
		super();
	}
	private int errorQstNum;
     private int rightQstNum;
     private int qstNum;
	public List<String> getPointList() {
		return pointList;
	}
	public void setPointList(List<String> pointList) {
		this.pointList = pointList;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public int getErrorQstNum() {
		return errorQstNum;
	}
	public void setErrorQstNum(int errorQstNum) {
		this.errorQstNum = errorQstNum;
	}
	public int getRightQstNum() {
		return rightQstNum;
	}
	public void setRightQstNum(int rightQstNum) {
		this.rightQstNum = rightQstNum;
	}
	public int getQstNum() {
		return qstNum;
	}
	public void setQstNum(int qstNum) {
		this.qstNum = qstNum;
	}
     
}

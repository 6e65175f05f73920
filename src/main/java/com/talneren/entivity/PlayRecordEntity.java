/*
 * Pairs a total page size with a list of StudyEntity records, filled by the two-argument
 * constructor or the setters.
 */
package com.talneren.entivity;

import java.util.List;

public class PlayRecordEntity {
	private int totalPageSize;
	private List<StudyEntity> studylist;
	/**
	 * Leaves totalPageSize at 0 and studylist null.
	 */
	public PlayRecordEntity() {
		
	}
	public PlayRecordEntity(int totalPageSize, List<StudyEntity> studylist) {
		this.totalPageSize = totalPageSize;
		this.studylist = studylist;
	}
	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
	public List<StudyEntity> getStudylist() {
		return studylist;
	}
	public void setStudylist(List<StudyEntity> studylist) {
		this.studylist = studylist;
	}
	
}

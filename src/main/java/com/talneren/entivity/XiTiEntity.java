/*
 * Carries one exercise or paper record: identifiers, paper name, add time, several scores,
 * accuracy, test time, counts and status fields, plus formatted text for accuracy and test time.
 * Every field has a plain getter and setter, and no field is computed from another inside the
 * class. The int accuracy and testTime sit beside the string fmtAccuracy and fmtTestTime, which
 * are stored separately, so setting one leaves its partner unchanged.
 */
package com.talneren.entivity;

public class XiTiEntity {

	/**
	 * Not a parameter of the long constructor, so it stays 0 unless setErrorQuestionId is called.
	 */
	private int errorQuestionId;
	/**
	 * A String, while the other identifiers (cusId, epId, qstId, subjectId) are ints.
	 */
	private String id;
	private String paperName;
	private String addTime;
	private int subjectId;
	private int userScore;
	/**
	 * Raw int value; its text form lives in fmtAccuracy, and setAccuracy does not update it.
	 */
	private int accuracy;
	private int cusId;
	private int epId;
	/**
	 * Raw int value; its text form lives in fmtTestTime, and setTestTime does not update it.
	 */
	private int testTime;
	private int qstCount;
	private int correctNum;
	private int questionStatus;
	private int type;
	private int status;
	private int sumUserScore;
	private int num;
	private String fmtAccuracy;
	private String fmtTestTime;
	/**
	 * Leaves every int at 0 and every String null, for callers that fill the object through
	 * setters.
	 */
	public XiTiEntity() {
		
	}
	

	public int getErrorQuestionId() {
		return errorQuestionId;
	}
	public void setErrorQuestionId(int errorQuestionId) {
		this.errorQuestionId = errorQuestionId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public int getUserScore() {
		return userScore;
	}
	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}
	public int getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
	public int getCusId() {
		return cusId;
	}
	public void setCusId(int cusId) {
		this.cusId = cusId;
	}
	public int getEpId() {
		return epId;
	}
	public void setEpId(int epId) {
		this.epId = epId;
	}
	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	public int getQstCount() {
		return qstCount;
	}
	public void setQstCount(int qstCount) {
		this.qstCount = qstCount;
	}
	public int getCorrectNum() {
		return correctNum;
	}
	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}
	public int getQuestionStatus() {
		return questionStatus;
	}
	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getSumUserScore() {
		return sumUserScore;
	}
	public void setSumUserScore(int sumUserScore) {
		this.sumUserScore = sumUserScore;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getFmtAccuracy() {
		return fmtAccuracy;
	}
	public void setFmtAccuracy(String fmtAccuracy) {
		this.fmtAccuracy = fmtAccuracy;
	}
	public String getFmtTestTime() {
		return fmtTestTime;
	}
	public void setFmtTestTime(String fmtTestTime) {
		this.fmtTestTime = fmtTestTime;
	}
	/**
	 * subjectiveScore and objectiveScore are stored on their own; neither is added into userScore,
	 * score or sumUserScore here.
	 */
	public int getSubjectiveScore() {
		return subjectiveScore;
	}
	public void setSubjectiveScore(int subjectiveScore) {
		this.subjectiveScore = subjectiveScore;
	}
	public int getObjectiveScore() {
		return objectiveScore;
	}
	public void setObjectiveScore(int objectiveScore) {
		this.objectiveScore = objectiveScore;
	}
	public int getQstId() {
		return qstId;
	}
	public void setQstId(int qstId) {
		this.qstId = qstId;
	}
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getQstrdScore() {
		return qstrdScore;
	}
	public void setQstrdScore(int qstrdScore) {
		this.qstrdScore = qstrdScore;
	}
	/**
	 * Takes 24 positional arguments in field declaration order, from id to state. Many
	 * neighbouring arguments share the int type, so swapping two of them still compiles.
	 * errorQuestionId is not among them.
	 */
	public XiTiEntity(String id, String paperName, String addTime,
			int subjectId, int userScore, int accuracy, int cusId, int epId,
			int testTime, int qstCount, int correctNum, int questionStatus,
			int type, int status, int sumUserScore, int num,
			String fmtAccuracy, String fmtTestTime, int subjectiveScore,
			int objectiveScore, int qstId, int score, int qstrdScore,int state) {
		super();
		this.id = id;
		this.paperName = paperName;
		this.addTime = addTime;
		this.subjectId = subjectId;
		this.userScore = userScore;
		this.accuracy = accuracy;
		this.cusId = cusId;
		this.epId = epId;
		this.testTime = testTime;
		this.qstCount = qstCount;
		this.correctNum = correctNum;
		this.questionStatus = questionStatus;
		this.type = type;
		this.status = status;
		this.sumUserScore = sumUserScore;
		this.num = num;
		this.fmtAccuracy = fmtAccuracy;
		this.fmtTestTime = fmtTestTime;
		this.subjectiveScore = subjectiveScore;
		this.objectiveScore = objectiveScore;
		this.qstId = qstId;
		this.score = score;
		this.qstrdScore = qstrdScore;
		this.state = state;
	}


	/**
	 * Separate from status and questionStatus; each has its own accessor, and none is derived from
	 * the others.
	 */
	public int getState() {
		return state;
	}


	public void setState(int state) {
		this.state = state;
	}


	/**
	 * Declared after the methods but treated like the other fields: 0 by default, or set by the
	 * long constructor or their setters.
	 */
	private int subjectiveScore;
	private int objectiveScore;
	private int qstId;
	private int score;
	private int qstrdScore;
	private int state;
}

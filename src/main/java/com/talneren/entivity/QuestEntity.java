/*
 * Holds two independent int status values with getters and setters. Both are 0 until set.
 */
package com.talneren.entivity;

public class QuestEntity {
  //点赞状态
	private int questionStatus;
	//关注状态
	private int status;
	
	public int getQuestionStatus() {
		return questionStatus;
	}
	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}

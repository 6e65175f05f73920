/*
 * Response wrapper for an exam: a success flag, a message and the ExamEntity with the paper. It
 * implements Serializable, as do ExamEntity, Queryquestion_Entity and OptionsEntity beneath it.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class Entity_Exam implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private ExamEntity entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ExamEntity getEntity() {
		return entity;
	}

	public void setEntity(ExamEntity entity) {
		this.entity = entity;
	}
}

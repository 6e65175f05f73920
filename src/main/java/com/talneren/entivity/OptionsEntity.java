/*
 * One answer option of a question, holding optOrder, optContent, optAnswer and qstType as given.
 * Queryquestion_Entity and QstMiddleEntity hold lists of it, and SpecialExerciseEntivity extends
 * it without adding fields.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class OptionsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String optOrder;
	private String optContent;
	private String optAnswer;
	private int qstType;

	public String getOptOrder() {
		return optOrder;
	}

	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}

	public String getOptContent() {
		return optContent;
	}

	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}

	public void setOptAnswer(String optAnswer) {
		this.optAnswer = optAnswer;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}
}

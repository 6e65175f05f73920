package com.talneren.entivity;

import java.util.List;

/** A special-practice question: the exam's question with its score and its options as the screen builds them. */
public class QuestionsEntivity extends Queryquestion_Entity {
	private static final long serialVersionUID = 1L;
	/**
	 * score can be set but not read back. listOptions elements must stay Serializable for this
	 * object to serialize.
	 */
	private int score;
	private List<SpecialExerciseEntivity> listOptions;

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

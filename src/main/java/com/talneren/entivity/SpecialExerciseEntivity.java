package com.talneren.entivity;

/** One option of a special-practice question: the same record as OptionsEntity. */
public class SpecialExerciseEntivity extends OptionsEntity {
	/**
	 * Adds no fields. Its own serialVersionUID keeps its stream form fixed.
	 */
	private static final long serialVersionUID = 1L;
}

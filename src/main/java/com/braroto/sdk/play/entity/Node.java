package com.braroto.sdk.play.entity;

/**
 * A node of the scheduler's reply: the URL to play.
 */
public class Node {

	private String location;

	public String getLocation() {
		return location;
	}

	/**
	 * Printing a node prints only its URL, or null when it has none.
	 */
	@Override
	public String toString() {
		return location;
	}
}

/*
 * Holds the scheduler's node list; toString prints the list, or "null" when it was never set.
 */
package com.braroto.sdk.play.entity;

import java.util.List;

/**
 * The scheduler's reply.
 */
public class NodeInfoList {

	private List<Node> nodelist;

	public List<Node> getNodelist() {
		return nodelist;
	}

	@Override
	public String toString() {
		return String.valueOf(nodelist);
	}
}

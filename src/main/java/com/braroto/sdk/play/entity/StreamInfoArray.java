/*
 * Read-only holder of the live auth reply: its streams, customer id, error code and title, with
 * getters and no setters.
 */
package com.braroto.sdk.play.entity;

import java.util.List;

/**
 * The live auth reply.
 */
public class StreamInfoArray {

	private List<Stream> streams;
	private String customerId;
	private String errCode;
	private String title;

	public List<Stream> getStreams() {
		return streams;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getTitle() {
		return title;
	}
}

package com.lecloud.common.base.net.json;

/**
 * Result of a parsed response.
 */
public class ResultJson<T> {

	/**
	 * Null until setData is called; a parser may also set null.
	 */
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}

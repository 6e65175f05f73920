package com.lecloud.common.base.net;

import com.a.a.aa;

/**
 * Response error HTTP status code
 */
public class RespStatusError extends aa {
	private final int mStatusCode;
	
	public RespStatusError(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}

/*
 * Volley error that carries the HTTP status code of a response rejected before parsing.
 */
package com.lecloud.common.base.net;

import com.android.volley.VolleyError;

/**
 * Response error HTTP status code
 */
public class RespStatusError extends VolleyError {
	private final int mStatusCode;
	
	public RespStatusError(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}

package com.lecloud.common.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Error raised when the response data cannot be parsed.
 */
public class ParseDataError extends VolleyError {
	public ParseDataError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public ParseDataError(NetworkResponse networkResponse) {
		super(networkResponse);
	}
	
	/**
	 * Keeps the parser's or decompressor's exception as the cause.
	 */
	public ParseDataError(Throwable t) {
		super(t);
	}
}

package com.lecloud.common.base.net;

import com.a.a.aa;
import com.a.a.m_2;

/**
 * Error raised when the response data cannot be parsed.
 */
public class ParseDataError extends aa {
	public ParseDataError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public ParseDataError(m_2 networkResponse) {
		super(networkResponse);
	}
	
	public ParseDataError(Throwable t) {
		super(t);
	}
}

// Stands in for com.a.a.x, the SDK's obfuscated copy of Volley's RetryPolicy (retry gets the request, to change its URL).
package com.a.a;

public interface x {

	int getCurrentTimeout();

	int getCurrentRetryCount();

	/** Prepares the next attempt, or throws the error when there is none. */
	void retry(p<?> request, aa error);
}

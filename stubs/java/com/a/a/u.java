// Stands in for com.a.a.u, the SDK's obfuscated copy of Volley's Response.
package com.a.a;

import com.android.volley.Cache;
import com.android.volley.Response;

public class u<T> {

	final Response<T> response;

	private u(Response<T> response) {
		this.response = response;
	}

	/** Response.error */
	public static <T> u<T> a(aa error) {
		return new u<T>(Response.<T>error(error.toVolley()));
	}

	/** Response.success */
	public static <T> u<T> a(T result, Cache.Entry cacheEntry) {
		return new u<T>(Response.success(result, cacheEntry));
	}
}

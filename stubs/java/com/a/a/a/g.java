// Stands in for com.a.a.a.g, the SDK's obfuscated copy of Volley's HttpHeaderParser.
package com.a.a.a;

import com.a.a.m_2;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class g {

	/** parseCharset(headers) */
	public static String a(Map<String, String> headers) {
		return HttpHeaderParser.parseCharset(headers);
	}

	/** parseCacheHeaders(response) */
	public static Cache.Entry a(m_2 response) {
		return HttpHeaderParser.parseCacheHeaders(new NetworkResponse(response.a, response.b, response.c, false));
	}
}

// Stands in for com.a.a.m_2, the SDK's obfuscated copy of Volley's NetworkResponse (its data is assignable).
package com.a.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class m_2 {
	/** status code */
	public final int a;
	/** body */
	public byte[] b;
	/** headers */
	public final Map<String, String> c;

	m_2(NetworkResponse response) {
		a = response.statusCode;
		b = response.data;
		c = response.headers;
	}
}

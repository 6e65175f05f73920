// Stands in for com.a.a.j, the SDK's obfuscated copy of Volley's Network.
package com.a.a;

import com.android.volley.Network;
import com.android.volley.VolleyError;

public interface j extends Network {

	/** performRequest, with the SDK's types */
	default m_2 a(p<?> request) {
		try {
			return new m_2(performRequest(request));
		} catch (VolleyError e) {
			throw aa.of(e);
		}
	}
}

// Stands in for com.a.a.a.a, the SDK's obfuscated copy of Volley's BasicNetwork (it hands a 400 reply on like a 200).
package com.a.a.a;

import com.a.a.j;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

public class a extends BasicNetwork implements j {

	public a(HttpStack stack) {
		super(stack);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		try {
			return super.performRequest(request);
		} catch (ServerError e) {
			// the SDK's requests read the body of a 400 reply (NetworkRequest)
			if (e.networkResponse != null && e.networkResponse.statusCode == 400) {
				return e.networkResponse;
			}
			throw e;
		}
	}
}

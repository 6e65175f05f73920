package com.lecloud.common.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * The network of the SDK's request queues: a 400 reply is handed on like a 200, as the servers answer a
 * refused request with 400 and a body that the request's parser reads (NetworkRequest).
 */
public class BadRequestNetwork extends BasicNetwork {

	public BadRequestNetwork(HttpStack stack) {
		super(stack);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		try {
			return super.performRequest(request);
		} catch (ServerError e) {
			// Only a 400 that has a response is returned. Other server errors, and a 400 without a
			// response, are still thrown.
			if (e.networkResponse != null && e.networkResponse.statusCode == 400) {
				return e.networkResponse;
			}
			throw e;
		}
	}
}

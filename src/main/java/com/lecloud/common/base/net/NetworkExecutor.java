/*
 * Runs requests asynchronously via submit or synchronously via execute; shutdown cancels queued
 * work.
 */
package com.lecloud.common.base.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface NetworkExecutor {

	public void submit(Request<?> request);

	public Response<?> execute(NetworkRequest<?> request) throws VolleyError;
	
	public void shutdown();
}

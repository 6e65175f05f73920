/*
 * Process-wide executor that owns one started Volley RequestQueue, with a disk cache in a folder
 * under the app cache directory. Submitted requests go through the queue's dispatchers. execute
 * instead calls the same Network directly on the caller's thread and parses the reply there, so it
 * blocks and bypasses the cache.
 */
package com.lecloud.common.base.net;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class VolleyExecutor implements NetworkExecutor {

	private static final String DEFAULT_CACHE_DIR = "volley";
	private static VolleyExecutor mInstance = null;
	private RequestQueue mRequestQueue = null;
	public Network mNetwork = null;

	private VolleyExecutor(Context context) {
		mRequestQueue = newRequestQueue(context);
	}

	/**
	 * The first call's context builds the instance. Later calls return that instance whatever
	 * context they pass, but a null context is still rejected.
	 */
	public static VolleyExecutor getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("argument is null");
		}

		if (mInstance == null) {
			synchronized (VolleyExecutor.class) {
				if (mInstance == null) {
					mInstance = new VolleyExecutor(context);
				}
			}
		}

		return mInstance;
	}

	@Override
	public void submit(Request<?> request) {
		mRequestQueue.add(request);
	}

	@Override
	public Response<?> execute(NetworkRequest<?> request) throws VolleyError {
		// mNetwork is assigned while the constructor builds the queue, so it is ready once
		// getInstance returns.
		NetworkResponse response = mNetwork.performRequest(request);
		return request.parseNetworkResponse(response);
	}
	
	@Override
	public void shutdown() {
		// Cancel every queued request
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Matching every request cancels all of them; the queue itself keeps running and
				// still accepts new submissions.
				return true;
			}
		});
	}

	public RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		RequestQueue queue = null;
		HttpClient client = new HttpClient();
		
		mNetwork = new BadRequestNetwork(client);
		queue = new RequestQueue(new DiskBasedCache(cacheDir), mNetwork);

		queue.start();
		return queue;
	}
}

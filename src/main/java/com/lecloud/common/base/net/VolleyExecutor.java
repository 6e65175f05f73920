package com.lecloud.common.base.net;

import android.content.Context;

import com.a.a.a.a;
import com.a.a.a.d;
import com.a.a.j;
import com.a.a.m_2;
import com.a.a.p;
import com.a.a.s;
import com.a.a.t;
import com.a.a.u;

import java.io.File;

public class VolleyExecutor implements NetworkExecutor {

	private static final String DEFAULT_CACHE_DIR = "volley";
	private static VolleyExecutor mInstance = null;
	private s mRequestQueue = null;
	public j mNetwork = null;

	private VolleyExecutor(Context context) {
		mRequestQueue = newRequestQueue(context);
	}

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
	public void submit(p<?> request) {
		mRequestQueue.a(request);
	}

	@Override
	public u<?> execute(p<?> request) {
		m_2 response = mNetwork.a(request);
		return request.parseNetworkResponse(response);
	}
	
	@Override
	public void shutdown() {
		// Cancel every queued request
		mRequestQueue.a(new t() {
			@Override
			public boolean apply(p<?> request) {
				return true;
			}
		});
	}

	public s newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		s queue = null;
		HttpClient client = new HttpClient();
		
		mNetwork = new a(client);
		queue = new s(new d(cacheDir), mNetwork);

		queue.a();
		return queue;
	}
}

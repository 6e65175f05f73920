// Stands in for com.a.a.s, the SDK's obfuscated copy of Volley's RequestQueue.
package com.a.a;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class s extends RequestQueue {

	public s(Cache cache, Network network) {
		super(cache, network);
	}

	/** start() */
	public void a() {
		start();
	}

	/** add(request) */
	public void a(p<?> request) {
		add(request);
	}

	/** cancelAll(filter) */
	public void a(final t filter) {
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return request instanceof p && filter.apply((p<?>) request);
			}
		});
	}
}

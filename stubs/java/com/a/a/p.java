// Stands in for com.a.a.p, the SDK's obfuscated copy of Volley's Request (a com.android.volley.Request underneath).
package com.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public abstract class p<T> extends Request<T> {

	public p(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	/** The next attempt goes to this URL. */
	public void setUrl(String url) {
		setRedirectUrl(url);
	}

	public abstract u<T> parseNetworkResponse(m_2 response);

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return parseNetworkResponse(new m_2(response)).response;
	}

	public abstract void deliverError(aa error);

	@Override
	public void deliverError(VolleyError error) {
		deliverError(aa.of(error));
	}

	public Request<?> setRetryPolicy(final x policy) {
		return setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return policy.getCurrentTimeout();
			}

			@Override
			public int getCurrentRetryCount() {
				return policy.getCurrentRetryCount();
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				try {
					policy.retry(p.this, aa.of(error));
				} catch (aa e) {
					throw e.toVolley();
				}
			}
		});
	}
}

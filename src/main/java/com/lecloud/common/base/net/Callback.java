/*
 * Receives a request's outcome: the parsed model on success, otherwise the error.
 */
package com.lecloud.common.base.net;

import com.android.volley.VolleyError;

/**
 * @see com.lecloud.common.base.net.BaseCallback
 * 
 */
public interface Callback<T> {

	public abstract void onSuccess(T model);
	
	public abstract void onFail(VolleyError error);
}

/*
 * Converts a raw network response into a typed result, or throws.
 */
package com.lecloud.common.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public interface DataParser<T> {

	public T parse(NetworkResponse response) throws VolleyError;
}

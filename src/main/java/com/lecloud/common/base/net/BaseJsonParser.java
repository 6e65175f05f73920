/*
 * Turns a raw Volley response into a ResultJson by decoding the body bytes to text and passing
 * that text to a subclass's parseModel. Decoding uses the charset named in the response headers,
 * or the platform default if that charset is unsupported. An empty body yields null without
 * calling parseModel.
 */
package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lecloud.common.base.net.json.ResultJson;

import java.io.UnsupportedEncodingException;

public abstract class BaseJsonParser<T> implements DataParser<ResultJson<T>> {

	private static final String TAG = "BaseJsonParser";
	@Override
	public ResultJson<T> parse(NetworkResponse response) throws VolleyError {
		String json = null;
		try {
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			json = new String(response.data);
		}
		
		return TextUtils.isEmpty(json)? null: parseModel(json);
	}
	
	/**
	 * Parses the response body into the result model.
	 */
	protected abstract ResultJson<T> parseModel(String json) throws VolleyError;
}

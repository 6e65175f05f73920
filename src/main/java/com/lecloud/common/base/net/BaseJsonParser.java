package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.a.a.a.g;
import com.a.a.m_2;
import com.lecloud.common.base.net.json.ResultJson;

import java.io.UnsupportedEncodingException;

public abstract class BaseJsonParser<T> implements DataParser<ResultJson<T>> {

	private static final String TAG = "BaseJsonParser";
	@Override
	public ResultJson<T> parse(m_2 response) {
		String json = null;
		try {
			json = new String(response.b, g.a(response.c));
		} catch (UnsupportedEncodingException e) {
			json = new String(response.b);
		}
		
		return TextUtils.isEmpty(json)? null: parseModel(json);
	}
	
	/**
	 * Parses the response body into the result model.
	 */
	protected abstract ResultJson<T> parseModel(String json);
}

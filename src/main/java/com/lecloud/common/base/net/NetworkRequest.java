/*
 * Volley request that turns a response into a typed model through a pluggable DataParser and
 * reports the outcome to a single Callback. On the network thread, parseNetworkResponse checks the
 * parser and the status code, gunzips the body when the headers say so, and runs the parser. Every
 * failure at that stage becomes a Response error. Volley then calls deliverResponse or
 * deliverError, and each forwards to mCallback when it is set.
 */
package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.base.util.ZipUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkRequest<T> extends Request<T> {

	private static final String TAG = NetworkRequest.class.getSimpleName();
	protected DataParser<T> mDataParser;
	protected String mCharset;
	protected String mPostBody;
	protected int mReadTimeout;
	protected int mConnectTimeout;
	protected boolean mUseGzip;
	protected Map<String, String> mHeaders;
	protected Callback<T> mCallback;
	
	/** Content encoding of compressed responses */
	private static final String GZIP = "gzip";
	
	/**
	 * No error listener is given to Volley, so errors reach the caller only through the overridden
	 * deliverError and mCallback.
	 */
	protected NetworkRequest(int method, String url) {
		super(method, url, null);
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> ret = null;
		if (mDataParser == null) {
			ParseDataError err = new ParseDataError("The parser is not setted");
			ret = Response.error(err);
		} else {
			Logger.d(TAG, "Request url : " + getUrl());
			// Only 200 and 400 responses are passed to the parser
			if(response.statusCode != 200 && response.statusCode != 400) {
				// Any other status, such as 404 or 500, fails without reading the body, and the
				// code stays available through RespStatusError.
				ret = Response.error(new RespStatusError(response.statusCode));
				return ret;
			}
			
			try {
				if (GZIP.equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
					Logger.d(TAG, "Response data size : " + (response.data == null? 0: response.data.length));
					// NetworkResponse fields are final, so a new response is built around the
					// unzipped bytes; its headers still list gzip.
					response = new NetworkResponse(response.statusCode, ZipUtils.unCompress(response.data), response.headers, response.notModified);
					Logger.d(TAG, "Uncompress data size : " + (response.data == null? 0: response.data.length));
				}
				
				// A parser may return null, as BaseJsonParser does for an empty body; that still
				// counts as success and reaches onSuccess as null.
				ret = Response.success(mDataParser.parse(response), HttpHeaderParser.parseCacheHeaders(response));
			} catch (VolleyError e) {
				ParseDataError err = new ParseDataError(e);
				ret = Response.error(err);
			} catch (IOException e) {
				ParseDataError err = new ParseDataError(e);
				ret = Response.error(err);
			}
		}
		
		return ret;
	}

	@Override
	protected void deliverResponse(T response) {
		if(mCallback != null) {
			mCallback.onSuccess(response);
		}
	}
	
	@Override
	public void deliverError(VolleyError error) {
		if(mCallback != null) {
			mCallback.onFail(error);
		}
	}

	/**
	 * @return post request body, or null if there is none
	 */
	@Override
	public byte[] getBody() {
		byte[] body = null;
		if(!TextUtils.isEmpty(mPostBody)) {
			Logger.i(TAG, "Request body : " + mPostBody);
			try {
				body = mPostBody.getBytes(mCharset);
			} catch (UnsupportedEncodingException e) {
				Logger.e(TAG, "getBody", e);
			}
		}
		return body;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}
	
	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}
}

package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.a.a.a.g;
import com.a.a.aa;
import com.a.a.m_2;
import com.a.a.p;
import com.a.a.u;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.base.util.ZipUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkRequest<T> extends p<T> {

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
	
	protected NetworkRequest(int method, String url) {
		super(method, url, null);
	}

	@Override
	public u<T> parseNetworkResponse(m_2 response) {
		u<T> ret = null;
		if (mDataParser == null) {
			ParseDataError err = new ParseDataError("The parser is not setted");
			ret = u.a(err);
		} else {
			Logger.d(TAG, "Request url : " + getUrl());
			// Only 200 and 400 responses are passed to the parser
			if(response.a != 200 && response.a != 400) {
				ret = u.a(new RespStatusError(response.a));
				return ret;
			}
			
			try {
				if (GZIP.equalsIgnoreCase(response.c.get("Content-Encoding"))) {
					Logger.d(TAG, "Response data size : " + (response.b == null? 0: response.b.length));
					response.b = ZipUtils.unCompress(response.b);
					Logger.d(TAG, "Uncompress data size : " + (response.b == null? 0: response.b.length));
				}
				
				ret = u.a(mDataParser.parse(response), g.a(response));
			} catch (aa e) {
				ParseDataError err = new ParseDataError(e);
				ret = u.a(err);
			} catch (IOException e) {
				ParseDataError err = new ParseDataError(e);
				ret = u.a(err);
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
	public void deliverError(aa error) {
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

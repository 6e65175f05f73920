/*
 * Builds Volley requests through a fluent Builder whose setters collect method, URL parts,
 * parameters, headers, body, timeouts, parser and callback. build() passes the builder to the
 * constructor, which copies these into the NetworkRequest fields. The URL is fixed when the
 * constructor calls getUrl: an explicit setUrl wins, otherwise scheme, domain, port and path are
 * joined, and for GET the non-empty parameters are added as a query. POST is the default method,
 * UTF-8 the default charset, and caching stays off unless set.
 */
package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.lecloud.common.base.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T> extends NetworkRequest<T> {

	@SuppressWarnings("unchecked")
	BaseRequest(Builder builder) {
		// getUrl stores the joined URL in mUrl, so scheme, domain, port or path changed after a
		// first build do not affect a second build from the same builder.
		super(builder.mMethod, builder.getUrl());
		mDataParser = builder.mDataParser;
		mCharset = builder.mCharset;
		mPostBody = builder.mBody;
		mConnectTimeout = builder.mConnectTimeout;
		mReadTimeout = builder.mReadTimeout;
		mUseGzip = builder.mUseGzip;
		// The request takes the builder's header map itself, not a copy.
		mHeaders = builder.mHeaders;
		mCallback = builder.mCallback;
		// Without a policy from the builder, the request keeps the retry policy it already has.
		if (builder.mRetryPolicy != null) {
			setRetryPolicy(builder.mRetryPolicy);
		}
		setShouldCache(builder.mShouldCache);
	}

	public static class Builder {
	
		String mBody;
		String mCharset = "UTF-8";
		Callback mCallback;
		DataParser mDataParser;
		final Map<String, String> mHeaders = new HashMap<String, String>();
		int mConnectTimeout;
		int mReadTimeout;
		boolean mUseGzip = false;
		boolean mShouldCache = false;
		/**
		 * Only GET puts the parameters into the URL.
		 */
		int mMethod = Request.Method.POST;
	
		String mVersion = "";
		RetryPolicy mRetryPolicy;
	
		/**
		 * Created by the first addParameter; setParameters replaces the whole map, including pairs
		 * added before.
		 */
		private Map<String, String> mParams;
	
		private String mUrl;
		private String mDomain;
		private String mPath;
		private String mPort;
		private String mScheme = "http";
	
		public Builder setMethod(int method) {
			mMethod = method;
			return this;
		}
	
		public Builder setScheme(String scheme) {
			mScheme = scheme;
			return this;
		}
	
		/**
		 * Example：httpbin.org
		 */
		public Builder setDomain(String domain) {
			mDomain = domain;
			return this;
		}
	
		public Builder setPort(String port) {
			mPort = port;
			return this;
		}
	
		/**
		 * Example：get
		 *
		 */
		public Builder setPath(String path) {
			mPath = path;
			return this;
		}
	
		/**
		 * e.g http://httpbin.org/get
		 *
		 */
		public Builder setUrl(String url) {
			mUrl = url;
			return this;
		}
	
		public Builder setConnectTimeout(int connectTimeout) {
			mConnectTimeout = connectTimeout;
			return this;
		}

		public Builder setReadTimeout(int readTimeout) {
			mReadTimeout = readTimeout;
			return this;
		}

		public Builder setCharset(String charset) {
			mCharset = charset;
			return this;
		}
	
		public Builder setBody(String body) {
			mBody = body;
			return this;
		}
	
		public Builder setVersion(String version) {
			mVersion = version;
			return this;
		}
	
		/**
		 * @param shouldCache whether the response may be cached
		 * @return Builder
		 */
		public Builder setShouldCache(boolean shouldCache) {
			mShouldCache = shouldCache;
			return this;
		}
	
		public Builder setRetryPolicy(RetryPolicy retryPolicy) {
			mRetryPolicy = retryPolicy;
			return this;
		}
	
		public Builder addHeader(String key, String value) {
			mHeaders.put(key, value);
			return this;
		}
	
		public Builder addParameter(String key, String value) {
			if(mParams == null) {
				mParams = new HashMap<String, String>();
			}
			mParams.put(key, value);
			return this;
		}
	
		public Builder setParameters(Map<String, String> params) {
			mParams = params;
			return this;
		}
	
		public Builder setCallback(BaseCallback<?> callback) {
			mCallback = callback;
			return this;
		}
	
		public Builder setDataParser(BaseJsonParser<?> jsonParser) {
			mDataParser = jsonParser;
			return this;
		}
	
		public Builder useGzip() {
			mUseGzip = true;
			// Ask the server for compressed responses
			mHeaders.put("Accept-Encoding", "gzip,deflate,sdch");
			return this;
		}
	
		final String getUrl() {
			// mUrl caches the joined URL; buildUrl runs again only while it gives null.
			if (mUrl == null) {
				// Build the URL from scheme, domain, port and path
				try {
					mUrl = buildUrl();
				} catch (UnsupportedEncodingException e) {
					Logger.e("BaseRequest", "getUrl", e);
				}
			}
		
			String url = mUrl;
			// For other methods mParams is not used at all, so their data has to go in the body.
			if(mMethod == Request.Method.GET) {
				// GET request, the parameters are added to the URL
				try {
					url = buildParameter();
				} catch (UnsupportedEncodingException e) {
					Logger.e("BaseRequest", "getUrl", e);
				}
			}
		
			Logger.i("BaseRequest", "Request url : " + url);
			return url;
		}
	
		private String buildUrl() throws UnsupportedEncodingException {
			String url = null;
			// Scheme and domain are both required; without either the result is null and the URL
			// stays null unless setUrl was called.
			if(!TextUtils.isEmpty(mScheme) && !TextUtils.isEmpty(mDomain)) {
				StringBuilder urlBuilder = new StringBuilder();
				urlBuilder.append(mScheme)
						  .append("://")
						  .append(mDomain);
				if(!TextUtils.isEmpty(mPort)) {
					urlBuilder.append(":")
					          .append(mPort);
				}
				// A slash is always put before the path, so it is given without a leading one:
				// "get", not "/get".
				if (!TextUtils.isEmpty(mPath)) {
					urlBuilder.append("/")
							  .append(mPath);
				}
				url = urlBuilder.toString();
			}
		
			return url;
		}
	
		private String buildParameter() throws UnsupportedEncodingException {
			// With no URL or no parameters the URL is returned unchanged.
			if(!TextUtils.isEmpty(mUrl) && mParams != null && !mParams.isEmpty()) {
				final StringBuilder urlBuilder = new StringBuilder("?");
				// Pairs follow the map's iteration order; for the HashMap made by addParameter
				// that is not the order they were added.
				for(Map.Entry<String, String> entry : mParams.entrySet()) {
					// Pairs with a null or empty value are skipped, and keys and values are
					// URL-encoded with mCharset, so {a: "x y", b: ""} gives "?a=x+y&".
					if(!TextUtils.isEmpty(entry.getValue())) {
						urlBuilder
			            	.append(URLEncoder.encode(entry.getKey(), mCharset))
			            	.append('=')
			            	.append(URLEncoder.encode(entry.getValue(), mCharset))
			            	.append('&');
					}
				}
				String parameter = urlBuilder.toString();
				// The text starts with "?", so its length is never zero and the last character is
				// always dropped: the trailing "&", or the lone "?" when every value was empty,
				// leaving the URL unchanged.
				if (parameter.length() != 0)
					parameter = parameter.substring(0, parameter.length() - 1);
				parameter = mUrl + parameter;
				return parameter;
			}
		
			return mUrl;
		}
	
		public BaseRequest build() {
			return new BaseRequest(this);
		}
	}
}

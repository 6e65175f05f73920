/*
 * Sends the signed GET request for a video's play data and hands the whole reply, parsed as one
 * JSONObject, to the caller's callback. The fixed parameters and the pairs from extra go into a
 * sorted map, then the timestamp and finally the signature are added. Retry state is static and
 * shared by every request. Setting firstTime back to true starts a new budget of one retry.
 */
package com.lecloud.common.gpc;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.ParseDataError;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.net.json.ResultJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * GPC: looks up the definitions and scheduling URLs of a video (uu, vu) with a signed request.
 */
public class GpcHelper {

	/** the next request starts a new play */
	public static boolean firstTime = true;
	/** retries after a timeout, one per play */
	private static int retryCount = 0;

	public static void gpcRequest(Context context, String userKey, String uu, String vu, String payerName,
			String checkCode, String extra, BaseCallback<?> callback) {
		// The first request after firstTime is set again resets the retry count; later requests of
		// the same play keep it.
		if (firstTime) {
			firstTime = false;
			resetRetryCount();
		}
		Map<String, String> params = new TreeMap<String, String>();
		params.put("uu", uu);
		params.put("vu", vu);
		params.put("ukey", userKey);
		params.put("payer", payerName);
		params.put("check_code", checkCode);
		// Each "k=v" pair of extra is added, and it can overwrite a fixed parameter. A pair with
		// no '=' or with an empty key is dropped, so "a=1&b&=2" adds only a. A null extra throws
		// here.
		for (String pair : extra.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		// ts has to be in the map before sign runs so that the signature covers it.
		params.put("ts", LetvSign.timestamp());
		params.put("sign", LetvSign.sign(params));
		String url = System.getProperty("lecloud.server", "http://127.0.0.1:8081") + "/gpc/video";
		BaseRequest request = new BaseRequest.Builder().setMethod(Request.Method.GET).setUrl(url).setParameters(params)
				.setConnectTimeout(5000).setReadTimeout(8000).setDataParser(new GpcParser()).setCallback(callback)
				.setRetryPolicy(new GpcRetryPolicy()).build();
		VolleyExecutor.getInstance(context).submit(request);
	}

	public static void resetRetryCount() {
		retryCount = 0;
	}

	/** the whole reply as a JSONObject */
	private static class GpcParser extends BaseJsonParser<JSONObject> {
		@Override
		protected ResultJson<JSONObject> parseModel(String json) throws ParseDataError {
			try {
				ResultJson<JSONObject> result = new ResultJson<JSONObject>();
				result.setData(new JSONObject(json));
				return result;
			} catch (JSONException e) {
				throw new ParseDataError(e);
			}
		}
	}

	private static class GpcRetryPolicy implements RetryPolicy {
		@Override
		public int getCurrentTimeout() {
			return 5000;
		}

		@Override
		public int getCurrentRetryCount() {
			return retryCount;
		}

		@Override
		public void retry(VolleyError error) throws VolleyError {
			// Allows one retry: the first failure raises the shared count to 1, and the next one
			// rethrows.
			if (retryCount >= 1) {
				throw error;
			}
			retryCount++;
		}
	}
}

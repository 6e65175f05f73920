/*
 * Checks connectivity and sends HTTP GET or form POST requests with Apache HttpClient. Each
 * request uses a fresh client with 8-second connect and read timeouts. getEntity sends the request
 * and returns the body only for status 200. getStringContent wraps it for GET: it reads the body
 * as UTF-8 text, turns timeouts into the string ERROR and other failures into null. Two static
 * fields hold a shared list of sliding-menu professions and a position for other code to read and
 * write.
 */
package com.talneren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talneren.entivity.SlidingProfession;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpManager {
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	// 侧滑菜单的专业数据
	public static ArrayList<SlidingProfession> list = new ArrayList<SlidingProfession>();
	public static int position;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when the active connection is up and is Wi-Fi; mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 访问网络，返回实体（状态码不是200时返回null）
	 */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method) throws IOException {
		HttpUriRequest request;
		// Any method value other than METHOD_POST is sent as a GET.
		if (method == METHOD_POST) {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				// Parameters go out form-encoded as UTF-8; with null params the POST has no body.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse response = client.execute(request);
		// On 200 the client stays open, so the caller can still read the entity's content.
		if (response.getStatusLine().getStatusCode() == 200) {
			return response.getEntity();
		}
		// For any other status the connection manager is shut down and null is returned.
		client.getConnectionManager().shutdown();
		return null;
	}

	/**
	 * GET请求，返回内容；超时返回"ERROR"，其他失败返回null
	 */
	public static String getStringContent(String url) {
		try {
			HttpEntity entity = getEntity(url, null, METHOD_GET);
			if (entity != null) {
				// A non-200 reply gives a null entity and falls through to null.
				return EntityUtils.toString(entity, "UTF-8");
			}
		} catch (ConnectTimeoutException e) {
			// Connect and read timeouts both give ERROR, so callers can tell a timeout from other
			// failures, which give null.
			return "ERROR";
		} catch (SocketTimeoutException e) {
			return "ERROR";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

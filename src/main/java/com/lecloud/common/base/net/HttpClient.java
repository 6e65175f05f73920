/*
 * Runs one Volley request over HttpURLConnection and wraps the reply as an Apache HttpResponse:
 * timeouts are chosen, headers merged, the method and any body sent, then status, body stream and
 * headers are copied into the response. A NetworkRequest's own connect and read timeouts replace
 * Volley's request timeout when they are positive; otherwise both use getTimeoutMs.
 */
package com.lecloud.common.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection stack of the network: uses the connect and read timeouts of a NetworkRequest,
 * and hands compressed bodies on as they are (NetworkRequest uncompresses them).
 */
public class HttpClient implements HttpStack {

	/**
	 * Indexed by Volley's Request.Method constants 0 to 6, so the order GET, POST, PUT, DELETE,
	 * HEAD, OPTIONS, TRACE must stay.
	 */
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE"};

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		int connectTimeout = request.getTimeoutMs();
		int readTimeout = request.getTimeoutMs();
		if (request instanceof NetworkRequest) {
			NetworkRequest<?> networkRequest = (NetworkRequest<?>) request;
			if (networkRequest.getConnectTimeout() > 0) {
				connectTimeout = networkRequest.getConnectTimeout();
			}
			if (networkRequest.getReadTimeout() > 0) {
				readTimeout = networkRequest.getReadTimeout();
			}
		}
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		Map<String, String> headers = new HashMap<String, String>();
		if (request.getHeaders() != null) {
			headers.putAll(request.getHeaders());
		}
		// Additional headers are put last, so they override request headers of the same name.
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}

		// A negative method, Volley's deprecated get-or-post, becomes POST when there is a body
		// and GET otherwise.
		int method = request.getMethod() < 0 ? (request.getBody() == null ? Request.Method.GET : Request.Method.POST) : request.getMethod();
		connection.setRequestMethod(METHODS[method]);
		byte[] body = request.getBody();
		// A body is written only for POST and PUT; for other methods it is not sent.
		if (body != null && (method == Request.Method.POST || method == Request.Method.PUT)) {
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", request.getBodyContentType());
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}

		int code = connection.getResponseCode();
		// HttpURLConnection gives -1 when no valid status can be read, which Volley receives as an
		// IOException.
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in;
		// An error status makes getInputStream throw, so the body is then taken from the error
		// stream; this is how a 400 body still reaches the parser.
		try {
			in = connection.getInputStream();
		} catch (IOException e) {
			in = connection.getErrorStream();
		}
		entity.setContent(in);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// The status line is listed under a null key and is skipped; for repeated headers only
			// the first value is kept.
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}
}

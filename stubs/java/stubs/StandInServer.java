// The stand-in servers' common part (stubs.exam.ExamServer, stubs.lecloud.LeCloudServer): an HTTP server on 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;

public abstract class StandInServer {
	protected final HttpServer server;

	/** Binds 127.0.0.1:port (0 = a free one); the subclass adds its contexts and starts it. */
	protected StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds the pairs of a query string or form body (null: none) to p, decoded. */
	protected static void parse(Map<String, String> p, String q) throws IOException {
		if (q == null)
			return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty())
				p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
						e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	protected static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}
}

// Stands in for LeCloud's API: live auth, VOD lookup (GPC, signed and timed) and the scheduler's node list (gslb).
package stubs.lecloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import stubs.StandInServer;

/**
 * LeCloud's API on this machine, answering from its own list of lives and videos:
 * GET /live/auth?liveId=..&playType=1|2&key=..[&isLetv=1]   streams of a live (or errCode E06101 full, E06102 not
 *     authorised, E06103 no such live, E06104 not started; HTTP 400); isLetv=1 wraps the reply as {"value":base64}
 * GET /gpc/video?uu=..&vu=..&ts=..&sign=..[&ukey&payer&check_code&playid]   definitions of a video; code 10070
 *     bad sign, 10071 ts more than 5 minutes off (with the server's "timestamp"), 10072 no such video
 * GET /gslb?stream=..[&scheme=rtmp|hls]   {"nodelist":[{"location":..}]} (a URL with a query, path= last; a
 *     video's carries its length as duration=, which the native player stand-in plays for),
 *     empty for an unknown stream
 * The media URLs point at 127.0.0.1; nothing serves them (the native player stand-in decodes nothing).
 * Point the SDK at it with lecloud.server = baseUrl().
 */
public class LeCloudServer extends StandInServer {
	/** the SDK's signing secret (com.lecloud.common.gpc.LetvSign) */
	private static final String SECRET = "lecloud-sdk-2015";
	private static final long TIME_WINDOW = 300;

	/** live id, title, customer id, state (playing, waiting, full, denied), then its streams "rate:state" (1 = playing) */
	private static final String[][] LIVES = {
			{"demo_live1", "演示直播一", "800001", "playing", "标清:1", "高清:1"},
			{"demo_live2", "演示直播二", "800001", "playing", "标清:1", "高清:1", "原画:0"},
			{"201412083000001", "测试直播", "800002", "playing", "标清:1", "高清:1"},
			{"demo_live_wait", "还没开始的直播", "800001", "waiting", "标清:0"},
			{"demo_live_full", "满员的直播", "800001", "full", "标清:1"},
			{"demo_live_private", "未授权的直播", "800001", "denied", "标清:1"}};
	private static final Map<String, String> LIVE_ERRORS = new HashMap<String, String>();
	static {
		LIVE_ERRORS.put("waiting", "E06104");
		LIVE_ERRORS.put("full", "E06101");
		LIVE_ERRORS.put("denied", "E06102");
	}

	/** uu, vu, video id, name, downloadable, length (s), then its definitions "media key:definition:vtype" */
	private static final String[][] VIDEOS = {
			{"demo_uu", "demo_vu1", "1001", "演示视频一", "1", "185", "low:标清:mp4_350", "high:高清:mp4_800"},
			{"demo_uu", "demo_vu2", "1002", "演示视频二", "0", "240", "low:标清:mp4_350", "high:高清:mp4_800",
					"super:超清:mp4_1300"},
			{"7a4f55c18a", "769312c218", "1003", "测试视频", "0", "300", "low:标清:mp4_350", "high:高清:mp4_800"}};

	private LeCloudServer(int port) throws IOException {
		super(port);
		server.createContext("/live/auth", this::liveAuth);
		server.createContext("/gpc/video", this::gpc);
		server.createContext("/gslb", this::gslb);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts the server on the port (0 = a free one). */
	public static LeCloudServer start(int port) throws IOException {
		return new LeCloudServer(port);
	}

	public static void main(String[] args) throws IOException {
		LeCloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("LeCloud API stand-in at " + s.baseUrl());
	}

	private void liveAuth(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String[] live = null;
		for (String[] l : LIVES) {
			if (l[0].equals(q.get("liveId"))) {
				live = l;
			}
		}
		JsonObject reply = new JsonObject();
		JsonArray streams = new JsonArray();
		reply.add("streams", streams);
		String error = null;
		if (live == null) {
			error = "E06103";
		} else if (empty(q.get("key"))) {
			error = "E06102";
		} else {
			reply.addProperty("title", live[1]);
			reply.addProperty("customerId", live[2]);
			error = LIVE_ERRORS.get(live[3]);
			if (!"full".equals(live[3]) && !"denied".equals(live[3])) {
				for (int i = 4; i < live.length; i++) {
					String[] rate = live[i].split(":");
					JsonObject stream = new JsonObject();
					stream.addProperty("rateType", rate[0]);
					stream.addProperty("streamState", Integer.parseInt(rate[1]));
					stream.addProperty("streamUrl", baseUrl() + "/gslb?stream=" + live[0] + "_" + (i - 4));
					streams.add(stream);
				}
			}
		}
		if (error != null) {
			reply.addProperty("errCode", error);
		}
		String json = reply.toString();
		if ("1".equals(q.get("isLetv"))) {
			JsonObject wrapped = new JsonObject();
			wrapped.addProperty("value", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
			json = wrapped.toString();
		}
		send(ex, error == null ? 200 : 400, json);
	}

	private void gpc(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		JsonObject reply = new JsonObject();
		long now = System.currentTimeMillis() / 1000;
		String[] video = null;
		for (String[] v : VIDEOS) {
			if (v[0].equals(q.get("uu")) && v[1].equals(q.get("vu"))) {
				video = v;
			}
		}
		if (q.get("sign") == null || !q.get("sign").equals(sign(q))) {
			reply.addProperty("code", 10070);
			reply.addProperty("message", "签名错误");
		} else if (!inTime(q.get("ts"), now)) {
			reply.addProperty("code", 10071);
			reply.addProperty("message", "时间戳错误");
			reply.addProperty("timestamp", String.valueOf(now));
		} else if (video == null) {
			reply.addProperty("code", 10072);
			reply.addProperty("message", "视频不存在");
		} else {
			JsonObject info = new JsonObject();
			info.addProperty("video_id", Integer.parseInt(video[2]));
			info.addProperty("video_name", video[3]);
			info.addProperty("isdownload", Integer.parseInt(video[4]));
			JsonObject media = new JsonObject();
			for (int i = 6; i < video.length; i++) {
				String[] d = video[i].split(":");
				String stream = video[1] + "_" + d[2];
				JsonObject playUrl = new JsonObject();
				playUrl.addProperty("vtype", d[2]);
				playUrl.addProperty("main_url", Base64.getEncoder().encodeToString(
						(baseUrl() + "/gslb?stream=" + stream).getBytes(StandardCharsets.UTF_8)));
				playUrl.addProperty("storePath", "/vod/" + stream + ".mp4");
				JsonObject definition = new JsonObject();
				definition.addProperty("definition", d[1]);
				definition.add("play_url", playUrl);
				media.add(d[0], definition);
			}
			info.add("media", media);
			JsonObject data = new JsonObject();
			data.add("video_info", info);
			reply.addProperty("code", 0);
			reply.add("data", data);
		}
		send(ex, 200, reply.toString());
	}

	private void gslb(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String stream = q.get("stream") == null ? "" : q.get("stream");
		JsonArray nodes = new JsonArray();
		String location = null;
		for (String[] live : LIVES) {
			for (int i = 4; i < live.length; i++) {
				if (stream.equals(live[0] + "_" + (i - 4)) && "playing".equals(live[3]) && live[i].endsWith(":1")) {
					location = ("hls".equals(q.get("scheme")) ? baseUrl() + "/live/" + stream + ".m3u8"
							: "rtmp://127.0.0.1/live/" + stream) + "?tag=live&path=127.0.0.1";
				}
			}
		}
		for (String[] video : VIDEOS) {
			for (int i = 6; i < video.length; i++) {
				if (stream.equals(video[1] + "_" + video[i].split(":")[2])) {
					location = baseUrl() + "/vod/" + stream + ".mp4?tag=vod&duration=" + video[5] + "&path=127.0.0.1";
				}
			}
		}
		if (location != null) {
			JsonObject node = new JsonObject();
			node.addProperty("location", location);
			nodes.add(node);
		}
		JsonObject reply = new JsonObject();
		reply.add("nodelist", nodes);
		send(ex, 200, reply.toString());
	}

	private static boolean inTime(String ts, long now) {
		try {
			return Math.abs(Long.parseLong(ts) - now) <= TIME_WINDOW;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** MD5 of the non-empty parameters but sign, sorted by name ("k=v&" each), followed by the secret */
	static String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> p : new TreeMap<String, String>(params).entrySet()) {
			if (!empty(p.getValue()) && !"sign".equals(p.getKey())) {
				text.append(p.getKey()).append('=').append(p.getValue()).append('&');
			}
		}
		text.append(SECRET);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		parse(q, ex.getRequestURI().getRawQuery());
		return q;
	}

	private static void send(HttpExchange ex, int status, String json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}

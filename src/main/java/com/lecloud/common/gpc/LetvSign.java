package com.lecloud.common.gpc;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs GPC requests: MD5 of the non-empty parameters sorted by name ("k=v&" each) followed by the SDK secret.
 * The timestamp follows the server's clock once a timestamp error told its time.
 */
public class LetvSign {

	private static final String SECRET = "lecloud-sdk-2015";
	/** server time (seconds) from a timestamp error reply */
	public static String mServerTimestemp;
	private static String knownServerTime;
	private static long offset;

	/**
	 * Returns local seconds plus the offset to the last server time seen.
	 */
	public static synchronized String timestamp() {
		long now = System.currentTimeMillis() / 1000;
		// The offset is recomputed only when a new server time arrives. Example: the server says
		// 1000 while local time is 990, so the offset is 10. Ten seconds later the stamp is 1010.
		if (!TextUtils.isEmpty(mServerTimestemp) && !mServerTimestemp.equals(knownServerTime)) {
			knownServerTime = mServerTimestemp;
			try {
				offset = Long.parseLong(mServerTimestemp) - now;
			} catch (NumberFormatException e) {
				// A server time that isn't a number drops the correction.
				offset = 0;
			}
		}
		return String.valueOf(now + offset);
	}

	public static String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
			// Empty values and the sign key are left out, so signing a map that already holds sign
			// gives the same result.
			if (!TextUtils.isEmpty(param.getValue()) && !"sign".equals(param.getKey())) {
				text.append(param.getKey()).append('=').append(param.getValue()).append('&');
			}
		}
		text.append(SECRET);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest(text.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Gunzips a whole byte array in memory, reading 4 KB at a time until the stream reports end (-1).
 */
package com.lecloud.common.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class ZipUtils {

	/** Uncompresses a gzip body. */
	public static byte[] unCompress(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closing in finally releases the stream's inflater even when a corrupt body makes
			// read throw.
			in.close();
		}
		return out.toByteArray();
	}
}

/*
 * Maps stream ids to display names in one process-wide instance created on first use. Each
 * setStreamNames call replaces the whole map, and passing null simply clears it.
 */
package com.lecloud.skin.stream;

import java.util.HashMap;
import java.util.Map;

/**
 * 码流名称：码流ID → 显示名称
 */
public class StreamSelector {
	private static StreamSelector instance;
	private final Map<String, String> names = new HashMap<String, String>();

	public static StreamSelector getInstance() {
		if (instance == null) {
			instance = new StreamSelector();
		}
		return instance;
	}

	public void setStreamNames(Map<String, String> streamNames) {
		names.clear();
		if (streamNames != null) {
			names.putAll(streamNames);
		}
	}

	/** 每一项为 "码流ID;码流名称"，空的码流为null */
	public String[] getStreamEntries(String[] streams) {
		String[] entries = new String[streams.length];
		for (int i = 0; i < streams.length; i++) {
			if (streams[i] != null) {
				String name = names.get(streams[i]);
				// A missing or empty name falls back to the id, so "x" with no name gives "x;x".
				entries[i] = streams[i] + ";" + (name == null || name.length() == 0 ? streams[i] : name);
			}
		}
		return entries;
	}
}

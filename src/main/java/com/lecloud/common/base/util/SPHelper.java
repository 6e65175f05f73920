/*
 * Reads and writes strings in one private preferences file per name; each write commits
 * synchronously, and a missing key reads as an empty string.
 */
package com.lecloud.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in a SharedPreferences file.
 */
public class SPHelper {

	private final SharedPreferences preferences;

	public SPHelper(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}
}

/*
 * Lazily creates one shared Volley RequestQueue on first call and returns that queue afterwards,
 * ignoring later context arguments.
 */
package com.talneren.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {
	public static RequestQueue queue;
	
    public static RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue =  Volley.newRequestQueue(context);
            return queue;
        } else {
            return queue;
        }
    }
}

// Stands in for com.a.a.a.d, the SDK's obfuscated copy of Volley's DiskBasedCache.
package com.a.a.a;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class d extends DiskBasedCache {

	public d(File rootDirectory) {
		super(rootDirectory);
	}
}

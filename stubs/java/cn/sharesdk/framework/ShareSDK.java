// Stand-in for ShareSDK's framework (cn.sharesdk.framework, not on Maven Central): it shares nothing.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	/**
	 * Only logs here. ShareSDK's own initSDK prepares its share platforms.
	 */
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK (stand-in)");
	}
}

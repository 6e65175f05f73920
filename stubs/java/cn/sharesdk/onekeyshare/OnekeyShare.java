// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, not on Maven Central): it keeps the fields and shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;

/**
 * setNotification drops its icon argument and keeps only the title.
 */
public class OnekeyShare {
	private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setNotification(int icon, String title) {
		params.put("notification", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/**
	 * This only logs the stored fields, unlike ShareSDK's OnekeyShare, which opens a share panel.
	 */
	public void show(Context context) {
		Log.i("OnekeyShare", "share (stand-in, nothing sent): " + params);
	}
}

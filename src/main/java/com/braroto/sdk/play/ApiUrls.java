package com.braroto.sdk.play;

/**
 * Addresses of the LeCloud API; the server is the "lecloud.server" setting.
 */
public class ApiUrls {

	/**
	 * Without the lecloud.server system property, requests go to port 8081 on the local host.
	 */
	public static final String liveAuthBaseUrl = System.getProperty("lecloud.server", "http://127.0.0.1:8081");
	/** liveIdParams, playTypeValue and keyValue are filled in by LiveAuthHelper */
	public static final String liveAuthQuery = "/live/auth?liveIdParams&playType=playTypeValue&key=keyValue";
}

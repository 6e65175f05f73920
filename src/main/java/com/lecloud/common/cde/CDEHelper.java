package com.lecloud.common.cde;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.lecloud.common.base.net.BadRequestNetwork;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.HttpClient;
import com.lecloud.common.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a scheduling URL into the URL to play: asks the scheduler (gslb) for its node list, parsed by the
 * node parser and handed to the node callback, which tells the observers. No CDE proxy runs here:
 * the player opens the node's URL itself.
 */
public class CDEHelper {

	/** set for videos that only the hardware decoder may play */
	public static boolean hasDrm = false;

	/**
	 * registerCallBack keeps this list free of duplicates. getObserver returns this live list, not
	 * a copy.
	 */
	private final List<CallBack> observers = new ArrayList<CallBack>();
	private BaseJsonParser<?> nodeParser;
	private BaseCallback<?> nodeCallback;
	private RequestQueue requestQueue;

	public interface CallBack {
		void onCDEInitSuceeful();

		void onCDEInitFailed(int errorCode);

		void getUrlSuceeful(String url);

		void getUrlFailed(int errorCode);
	}

	public void registerCallBack(CallBack callBack) {
		if (!observers.contains(callBack)) {
			observers.add(callBack);
		}
	}

	public void unregisterCallBack(CallBack callBack) {
		observers.remove(callBack);
	}

	public List<CallBack> getObserver() {
		return observers;
	}

	public void setNodeParser(BaseJsonParser<?> parser) {
		nodeParser = parser;
	}

	public void setNodeCallBack(BaseCallback<?> callback) {
		nodeCallback = callback;
	}

	/**
	 * Sends one GET to the scheduling URL. The reply goes to the parser and callback set before
	 * this call. hls, isLive and sourceFlag are only logged.
	 */
	public void getUrl(String url, boolean hls, boolean isLive, String sourceFlag) {
		Logger.d("CDEHelper", "getUrl " + (isLive ? "live" : "vod") + (hls ? " hls" : "") + " source:" + sourceFlag + " " + url);
		// The queue is built and started once, on first use, under this lock so two first calls
		// don't start two queues.
		synchronized (this) {
			if (requestQueue == null) {
				requestQueue = new RequestQueue(new NoCache(), new BadRequestNetwork(new HttpClient()));
				requestQueue.start();
			}
		}
		// Same 5000 and 8000 timeouts as the GPC request.
		BaseRequest request = new BaseRequest.Builder().setMethod(Request.Method.GET).setUrl(url).setConnectTimeout(5000)
				.setReadTimeout(8000).setDataParser(nodeParser).setCallback(nodeCallback).build();
		requestQueue.add(request);
	}

	public void stopPlay(String url) {
		// nothing to stop without a CDE proxy: the player closes its own connection
		Logger.d("CDEHelper", "stopPlay " + url);
	}
}

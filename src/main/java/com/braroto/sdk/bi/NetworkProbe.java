/*
 * Writes one timed line naming the active network type and whether it is connected into the play
 * log. With no active network, or no ConnectivityManager, a no-network text is written instead,
 * and a missing ACCESS_NETWORK_STATE permission gives an unknown text.
 */
package com.braroto.sdk.bi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lecloud.common.base.util.LogUtils;

/**
 * Writes the network the play starts on into the play log.
 */
public class NetworkProbe {

	private final Context context;

	public NetworkProbe(Context context) {
		this.context = context;
	}

	public void probe() {
		String state;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
			state = network == null ? "无网络" : network.getTypeName() + (network.isConnected() ? " 已连接" : " 未连接");
		} catch (SecurityException e) {
			state = "未知（无ACCESS_NETWORK_STATE权限）";
		}
		LogUtils.buildLog("网络：" + state, context);
	}
}

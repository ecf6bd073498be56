/*
 * Answers whether the device has a connected default network and what type it is. Both answers
 * come from ConnectivityManager.getActiveNetworkInfo, which returns null when there is no default
 * network.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkStateUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接类型(ConnectivityManager.TYPE_WIFI、TYPE_MOBILE)，无连接时返回-1
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info != null && info.isConnected()) {
			return info.getType();
		}
		// -1 covers both cases: no active network, and one that is not connected yet.
		return -1;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}

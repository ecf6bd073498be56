/*
 * Reads the wifi and mobile connection states on each broadcast and calls addNotification when the
 * device has a usable connection. addNotification is static so BootReceiver can call it without a
 * receiver instance.
 */
package com.norbebex.jiuyuangou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangerReceiver extends BroadcastReceiver {
	/**
	 * 当系统发送一个广播的时候 这个方法 开始执行
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 只有wifi的设备没有移动网络，为null
		NetworkInfo.State networkState_wifi = wifi == null ? null : wifi.getState();
		NetworkInfo.State networkState_mobile = mobile == null ? null : mobile.getState();
		
		// Cases: wifi DISCONNECTED and mobile CONNECTED takes the first branch; wifi CONNECTED
		// takes the second whatever mobile is. On a wifi-only device mobile is null, so only the
		// second can fire. If wifi is null, neither fires.
		if (networkState_wifi != null
				&& networkState_mobile != null
				&& NetworkInfo.State.CONNECTED != networkState_wifi
				&& NetworkInfo.State.CONNECTED == networkState_mobile) {
			addNotification(context);
		} else if (networkState_wifi != null
				&& NetworkInfo.State.CONNECTED == networkState_wifi) {
			addNotification(context);
		}
	}

	public static void addNotification(Context context) {
	}
}

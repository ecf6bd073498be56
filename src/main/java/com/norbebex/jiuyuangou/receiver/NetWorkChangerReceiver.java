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
		NetworkInfo.State networkState_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo.State networkState_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		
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

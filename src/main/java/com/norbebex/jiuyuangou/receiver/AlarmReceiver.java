/*
 * Handles the reminder broadcast that AlarmUtil schedules. When the action matches, it posts an
 * insistent notification that "clear all" does not remove and that opens the main screen. It then
 * starts the alarm dialog activity with the same "product" extra. Broadcasts with any other action
 * are ignored.
 */
package com.norbebex.jiuyuangou.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.bean.Product;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Passes the product on unchanged; AlarmUtil adds the extra only when the alarm has a product,
	 * so this can be null. NEW_TASK is set because a receiver's Context is not an Activity and
	 * cannot start one without it.
	 */
	public void alarmDialog(Context context, Intent intent) {
		Product product = (Product) intent.getSerializableExtra("product");

		Intent i = new Intent(context, PackageName.getActivityClass("AlarmDialogActivity"));
		i.putExtra("product", product);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.norbebex.mtsbwgfwd.activitys")) {
			
			// 启动软件的通知栏
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears any notification posted under the app-name resource id before the new one is
			// built.
			notificationManager.cancel(PackageName.getIntValue("string", "app_name_zh"));
			Notification notification = new Notification();// 创建个这个来添加属性
			notification.icon = PackageName.getIntValue("drawable", "logo_lun");// 设置图标
			notification.defaults = Notification.DEFAULT_ALL;// 设置默认铃声，震动等等
			// 持续提醒，直到通知被取消
			notification.flags |= Notification.FLAG_INSISTENT;
			// 清除全部通知时不移除
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// 点击通知后打开主界面
			Intent startIntent = new Intent(context, PackageName.getActivityClass("MainGroupActivity"));
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm, refreshing its extras
			// instead of creating duplicates.
			PendingIntent contentIntent = PendingIntent.getActivity(context, PackageName.getIntValue("string", "app_name_zh"), startIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 设置通知的标题和内容
			notification.contentIntent = contentIntent;
			notification.extras.putString(Notification.EXTRA_TITLE, context.getResources().getString(PackageName.getIntValue("string", "app_name_zh")));
			notification.extras.putString(Notification.EXTRA_TEXT, "定时提醒");
			// The fixed Config.ALARMINT id means a later alarm replaces the earlier notification
			// rather than stacking.
			notificationManager.notify(Config.ALARMINT, notification);

			// 启动提醒对话框
			alarmDialog(context, intent);
		}
		
	}
}

/*
 * Wraps Umeng analytics, update checks and sharing in static methods that share the static
 * activity and text fields. Callers must set activity, and text for sharing, before the share
 * methods run. The update dialog also uses activity rather than the activity passed to
 * umengSetting. The isOpen constant gates umengSetting and ymShare, but not localShare. smsShare
 * shows a bottom menu through showAlert, and the chosen index picks Umeng sharing (0) or the
 * system share chooser (1).
 */
package com.norbebex.jiuyuangou.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 友盟数据统计
 */
public class YouMeng {
	static private final boolean isOpen = true;

	public static Activity activity;
	public static String text; // 发送内容
	static public void umengSetting(Activity atvt) { // 友盟代码
		if (!isOpen)
			return;
		Log.LOG = true; // 打印错误LOG
		MobclickAgent.setSessionContinueMillis(60 * 1000);// 会话间隔60秒
		MobclickAgent.onError(atvt);// 注册错误报告
		MobclickAgent.updateOnlineConfig(atvt); // 从服务器下载友盟在线参数

		UmengUpdateAgent.update(atvt); // 由服务器读取更新提示
		// The listener shows the dialog on the static activity field, not on atvt.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Only status 0 shows the update dialog; every other status is ignored.
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 是否只在WIFI下更新
	}

	public static void ymShare() { // 友盟分享
		if (!isOpen)
			return;
		UMSnsService.share(activity, text,
				new UMSnsService.DataSendCallbackListener() {
					@Override
					public void onDataSendFailedWithException(UMSNSException exception, UMSnsService.SHARE_TO shareTo) {
						JYGLog.i("UMSNSException", exception.getMessage());
					}
					@Override
					public void onDataSendFinished(UMSnsService.RETURN_STATUS status, UMSnsService.SHARE_TO shareTo) {
						switch (status) {
						// Only UPDATED shows a toast. Failures raised as exceptions are only
						// logged.
						case UPDATED:
							Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					}
				});
	}
	public static void localShare(){
		Intent intent=new Intent(Intent.ACTION_SEND);  
        intent.setType("text/plain");  
  
        //添加分享内容标题  
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(PackageName.getIntValue("string","app_name_zh")));  
        //添加分享内容  
        intent.putExtra(Intent.EXTRA_TEXT, text); 
        //创建分享的Dialog  
        intent = Intent.createChooser(intent, "分享");  
        activity.startActivity(intent);  
	}
	public static void smsShare(){
		// No extra text and no cancel listener are passed. The two labels become indexes 0 and 1
		// in the switch below.
		showAlert(activity, "分享方式", new String[] { activity.getString(PackageName.getIntValue("string","app_share_ym")),activity.getString(PackageName.getIntValue("string","app_share_local"))}, null, new OnAlertSelectId() {

			@Override
			public void onClick(int i) {
				switch (i) {
				case 0:
					ymShare();
					break;
				case 1:
					localShare();
					break;
				}
			}
		}, null);

	}

	static public interface OnAlertSelectId {
		void onClick(int whichButton);
	}
	/**
	 * Returns the dialog already shown. alertDo receives the tapped item's index among items, with
	 * the title row left out when a title is given. The cancel label is passed to the adapter as
	 * well.
	 */
	static public Dialog showAlert(Context context, final String title, String[] items, String extra, final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener) {
		String cancel = context.getString(PackageName.getIntValue("string", "cancel"));
		final Dialog dlg = new Dialog(context, PackageName.getIntValue("style","MMTheme_DataSheet"));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(PackageName.getIntValue("layout", "alert_dialog_menu_layout"), null);
		// A minimum width far beyond any screen makes the menu as wide as the dialog window
		// allows.
		layout.setMinimumWidth(10000);
		final ListView list = (ListView) layout.findViewById(PackageName.getIntValue("id", "content_list"));
		AlertAdapter adapter = new AlertAdapter(context, title, items, extra, cancel);
		list.setAdapter(adapter);
		list.setDividerHeight(0);

		// With the title "分享方式", tapping row 1 gives 0 (ymShare) and row 2 gives 1 (localShare).
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 有标题时第一项为标题，序号需减一
				if (title != null && !title.equals("") && position - 1 >= 0) {
					alertDo.onClick(position - 1);
					dlg.dismiss();
					list.requestFocus();
				} else {
					alertDo.onClick(position);
					dlg.dismiss();
					list.requestFocus();
				}
			}
		});

		WindowManager.LayoutParams wl = dlg.getWindow()
				.getAttributes();
		// Bottom gravity and these offsets are applied before show, so the menu opens docked to
		// the bottom edge.
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wl);

		// A tap outside cancels the dialog, which runs cancelListener when one was supplied.
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}

		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}
}

/*
 * Splash screen that waits two seconds on a background thread, checks the network, and then either
 * opens MainGroupActivity or shows a dialog that closes this screen. When connected, and unless
 * the "checkup" preference is off, it picks a browse mode from the connection type, stores it
 * under "setbrowse" and names it in a toast.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norbebex.jiuyuangou.utils.NetWorkStateUtil;
import com.norbebex.jiuyuangou.utils.PreData;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Set first; the task's result handler then reads preferences through PreData.
		PreData.context = getApplicationContext();		
		new AsyncTask<Context, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Context... params) {
				try {
					// The pause runs in doInBackground, so the splash stays visible without
					// blocking the UI thread.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return NetWorkStateUtil.isConnected(WelcomeActivity.this);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread, so starting activities, toasts and dialogs
				// is done here.
				if(result) {
					// Stays 2 when the connection is neither Wi-Fi (0) nor mobile (1); such a type
					// gets model 2 with the no-image hint.
					int model = 2;
					String hint = null;
					//检查设置
					boolean isCheck = PreData.getBrowsePre().
							getBoolean("checkup", true);
					// With checkup off, hint stays null, so no toast appears and the stored mode
					// is left unchanged.
					if(isCheck){
						switch(NetWorkStateUtil.getConnectedType(WelcomeActivity.this)) {
						case ConnectivityManager.TYPE_WIFI://wifi链接，默认显示大图，推荐模式开启大图模式
							model = 0;
							hint = "推荐大图模式,您可以通过设置来改变游览模式";
							break;
						case ConnectivityManager.TYPE_MOBILE://移动链接，默认显示小图，推荐模式开启小图模式
							model = 1;
							hint = "推荐小图模式,您可以通过设置来改变游览模式";
							break;
						default://无网络链接
							hint = "推荐无图模式,您可以通过设置来改变游览模式";
							break;
						}
						SharedPreferences.Editor editor =PreData.getBrowsePre().edit();
						editor.putInt("setbrowse", model);
						editor.commit();
					}
					if(hint != null){
						//提示游览模式
						Toast.makeText(WelcomeActivity.this, hint, Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(WelcomeActivity.this,MainGroupActivity.class);
					startActivity(intent);
					myFinish();
				}else {
					disConnDialog().show();
				}
			}
		}.execute(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the superclass, so the splash cannot be left with it while the
		// check runs.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}
	/**
	 * 无网络对话框
	 * @return
	 */
	private AlertDialog disConnDialog() {
		String noNetWarm = getResources().getString(R.string.not_network);
		return new AlertDialog.Builder(this).setMessage(noNetWarm)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myFinish();
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The dialog consumes the back key, leaving OK, which finishes this activity, as
				// the only way out.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		}).create();
	}
	/**
	 * 关闭当前页面
	 */
	private void myFinish() {
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

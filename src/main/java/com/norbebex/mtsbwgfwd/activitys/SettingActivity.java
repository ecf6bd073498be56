/*
 * Settings menu hosted in MainGroupActivity. One shared SetGO listener maps each row's view id to
 * a target activity and hands it to main.skipActivity, while menu and key events are forwarded to
 * the parent. The share row instead fills YouMeng's static activity and text fields and calls
 * smsShare, leaving the target null. The user row picks UserActivity when the stored user id is
 * empty and UserWorkActivity otherwise.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.norbebex.jiuyuangou.platform.YouMeng;
import com.norbebex.jiuyuangou.utils.PreData;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity {

	class SetGO implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Class<?> toActivity = null;
			switch (v.getId()) {

			// 浏览设置
			case R.id.set_browse:
				toActivity = SetBrowseActivity.class;
				break;

			// 分享
			case R.id.sns:

				// Both static fields are set before smsShare is called, so that call runs with
				// this activity and the share text.
				YouMeng.activity = SettingActivity.this;
				YouMeng.text = getString(R.string.app_share);
				YouMeng.smsShare();
				break;

			// 关于我们
			case R.id.about_us:
				toActivity = AboutUsActivity.class;
				break;

			case R.id.alarm_time:
				toActivity = AlarmActivity.class;
				break;

			case R.id.update:
				toActivity = SysUpdateActivity.class;
				break;

			case R.id.user:
				if ("".equals(PreData.getUserVer("id")))
					toActivity = UserActivity.class;
				else
					toActivity = UserWorkActivity.class;
				break;
			default:
				break;
			}
			// Navigation is handed to the parent group's skipActivity rather than started here.
			main.skipActivity(toActivity);

		}
	}

	MainGroupActivity main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The cast requires this screen to be hosted by MainGroupActivity, which SetGO uses for
		// navigation.
		main = (MainGroupActivity) getParent();
		SetGO setGO = new SetGO();
		findViewById(R.id.set_browse).setOnClickListener(setGO);
		findViewById(R.id.about_us).setOnClickListener(setGO);
		findViewById(R.id.alarm_time).setOnClickListener(setGO);
		findViewById(R.id.update).setOnClickListener(setGO);
		findViewById(R.id.sns).setOnClickListener(setGO);
		findViewById(R.id.user).setOnClickListener(setGO);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getParent().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return getParent().onMenuOpened(featureId, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

/*
 * Lists saved reminders and lets the user add one, acting as the AlarmUtil.GetDate callback that
 * AlarmUtil reads the list from and tells to refresh. The list is reloaded from the app's files
 * directory in onResume and written back in onPause, so edits survive leaving the screen. rows is
 * a string copy of timeList that adapterChanger rebuilds for the SimpleAdapter.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.Alarm;
import com.norbebex.jiuyuangou.utils.AlarmUtil;
import com.norbebex.jiuyuangou.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 提醒列表：显示当前日期时间和已保存的提醒，可以添加提醒，离开时保存
 */
public class AlarmActivity extends Activity implements AlarmUtil.GetDate {
	/**
	 * The FROM keys map in order onto the TO views: time to item_time, title to item_title.
	 */
	private static final String[] FROM = { "time", "title" };
	private static final int[] TO = { R.id.item_time, R.id.item_title };

	private ArrayList<Alarm> timeList = new ArrayList<Alarm>();// 提醒集合
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter mAdapter;
	private AlarmUtil mAlarmUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_time);
		mAdapter = new SimpleAdapter(this, rows, R.layout.list_item_alarm, FROM, TO);
		((ListView) findViewById(R.id.alarm_list)).setAdapter(mAdapter);
		mAlarmUtil = new AlarmUtil(this, getApplicationContext().getFilesDir(), this,
				(LinearLayout) findViewById(R.id.time_layout));
		mAlarmUtil.hideTime();
		findViewById(R.id.alarm_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlarmUtil.addAlarm(null);
			}
		});
	}

	@Override
	public ArrayList<Alarm> getTimeList() {
		// Returns the field itself, so AlarmUtil always sees the list that onResume last loaded.
		return timeList;
	}

	@Override
	public void adapterChanger() {
		// Each alarm becomes one row, and an alarm without a product is titled with the time_alarm
		// string. notifyDataSetChanged is needed because rows is changed in place.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		rows.clear();
		for (Alarm alarm : timeList) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("time", TimeUtil.format(format, alarm.time));
			row.put("title", alarm.product != null ? alarm.product.title : getString(R.string.time_alarm));
			rows.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void setRefresh(boolean refresh) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open time picker. Any other key, or back with the picker closed,
		// goes to the parent group.
		if (keyCode == KeyEvent.KEYCODE_BACK && mAlarmUtil.isShow()) {
			mAlarmUtil.hideTime();
			return true;
		}
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		((TextView) findViewById(R.id.alarm_date)).setText(TimeUtil.getDate());
		((TextView) findViewById(R.id.alarm_time)).setText(TimeUtil.getTime());
		try {
			// If parsing throws, timeList keeps what it held before and the rows are still rebuilt
			// from it.
			timeList = mAlarmUtil.xmlParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapterChanger();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		try {
			mAlarmUtil.xmlSerializer(timeList);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

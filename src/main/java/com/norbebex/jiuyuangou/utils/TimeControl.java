/*
 * Drives a month/day/hour/minute wheel picker inside a given layout and turns the selection into
 * epoch milliseconds. The constructor binds the wheels and buttons. show() resets the wheels to
 * the current time and makes the layout visible. The month listener rebuilds the day wheel
 * whenever the month changes, and getSelectTime reads the indices back through TimeUtil. Callers
 * attach the done and cancel behaviour with the two setters.
 */
package com.norbebex.jiuyuangou.utils;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.view.ArrayWheelAdapter;
import com.norbebex.jiuyuangou.view.WheelView;

public class TimeControl {
	private String[] monthArr;
	private String[] hourArr;
	private String[] minuteArr;
	public LinearLayout time_layout;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView minute;
	private Button mDone;
	private Button mCancel;
	/**
	 * Zero-based day index carried across month changes; selectDay clamps it to the length of the
	 * current month.
	 */
	private int dayNum;

	public TimeControl(LinearLayout time_layout, String[] monthArr, String[] hourArr, String[] minuteArr) {
		this.time_layout = time_layout;
		this.monthArr = monthArr;
		this.hourArr = hourArr;
		this.minuteArr = minuteArr;
		findView();
	}

	private void findView() {
		// At a stored screen height of 340 or less, the wheels show 3 rows with text size 15 and
		// do not wrap around; above that they keep their defaults and wrap.
		int mHeight = (Integer)PackageName.getActivityValue("MainGroupActivity", "HEIGHT");

		boolean wheelScrollCycle = true;
		// 当屏幕高度小于或等于340时
		if (mHeight <= 340)
			wheelScrollCycle = false;

		month = (WheelView) time_layout.findViewById(PackageName.getIntValue("id", "wheel_view_month"));
		day = (WheelView) time_layout.findViewById(PackageName.getIntValue("id", "wheel_view_day"));
		hour = (WheelView) time_layout.findViewById(PackageName.getIntValue("id", "wheel_view_hour"));
		minute = (WheelView) time_layout.findViewById(PackageName.getIntValue("id", "wheel_view_minute"));
		
		if (!wheelScrollCycle) {
			month.setVisibleItems(3);
			month.setTextSize(15);
			
			day.setVisibleItems(3);
			day.setTextSize(15);
			
			hour.setVisibleItems(3);
			hour.setTextSize(15);
			
			minute.setVisibleItems(3);
			minute.setTextSize(15);
		} else {
			month.setCyclic(wheelScrollCycle);
			day.setCyclic(wheelScrollCycle);
			hour.setCyclic(wheelScrollCycle);
			minute.setCyclic(wheelScrollCycle);
		}

		month.setAdapter(new ArrayWheelAdapter<String>(monthArr));
		month.setLabel("月");
		// Every month change rebuilds the day list, so its length always matches the chosen month.
		month.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectDay(newValue);
			}
		});

		day.setLabel("日");
		hour.setLabel("时");
		hour.setAdapter(new ArrayWheelAdapter<String>(hourArr));
		minute.setLabel("分");
		minute.setAdapter(new ArrayWheelAdapter<String>(minuteArr));

		mDone = (Button) time_layout.findViewById(PackageName.getIntValue("id","done"));
		mCancel = (Button) time_layout.findViewById(PackageName.getIntValue("id","cancel"));
	}
	
	public Long getSelectTime() {
		int currentYear = TimeUtil.getAll(TimeUtil.YEAR)[0];
		int mMonth = month.getCurrentItem();
		// Wheel indices map straight to values: month is 0-based like Calendar.MONTH, day index 0
		// is the 1st, and the hour and minute indices are the values themselves.
		int mDay = day.getCurrentItem() + 1;
		int mHour = hour.getCurrentItem();
		int mMinute = minute.getCurrentItem();
		int mYear = 0;
		
		// A month earlier than the current one is taken as next year. For example, when the
		// current month index is 11, picking index 2 returns a time in next year.
		if (TimeUtil.isSecondYear(mMonth))
			mYear = currentYear + 1;
		else 
			mYear = currentYear;
			
		return TimeUtil.setAll(mYear,mMonth,mDay,mHour,mMinute);
	}

	public void init() {
		int[] result = TimeUtil.getAll(TimeUtil.MONTH, TimeUtil.DAY, TimeUtil.HOUR, TimeUtil.MINUTE);
		
		// Today's day of the month as a 0-based index, so the 5th becomes 4.
		this.dayNum = result[1] - 1;
		
		month.setCurrentItem(result[0]);
		selectDay(result[0]);

		hour.setCurrentItem(result[2]);

		minute.setCurrentItem(result[3]);
		
	}

	public void hide() {
		time_layout.setVisibility(View.INVISIBLE);
	}

	public void selectDay(int month) {
		String[] dayArr = TimeUtil.getStrBySize(TimeUtil.getMonthDay(month + 1));
		day.setAdapter(new ArrayWheelAdapter<String>(dayArr));
		// Clamps the index, so 30 (the 31st) becomes 29 in a 30-day month; the clamped value stays
		// in dayNum for later month changes.
		if (dayNum >= dayArr.length)
			dayNum = dayArr.length - 1;
		day.setCurrentItem(dayNum);
	}

	public void setCancelClick(View.OnClickListener clickListener) {
		mCancel.setOnClickListener(clickListener);
	}

	public void setDoneClick(View.OnClickListener clickListener) {
		mDone.setOnClickListener(clickListener);
	}

	public void show() {
		// init runs on every show, so the picker always opens at the current time instead of the
		// last choice.
		init();
		time_layout.setVisibility(View.VISIBLE);
	}
}

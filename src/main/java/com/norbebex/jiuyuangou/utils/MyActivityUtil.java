/*
 * Keeps an ordered list of Activity instances and uses it as a stack: addActivity pushes onto the
 * end, the last element is treated as the one on screen, and removals work from the end or by
 * index. The list belongs to the instance, so callers must share one instance to see the same
 * stack.
 */
package com.norbebex.jiuyuangou.utils;

import android.app.Activity;

import java.util.ArrayList;

public class MyActivityUtil {
	/**
	 * Insertion order is kept, and the same activity can be added twice because nothing checks for
	 * duplicates.
	 */
	private ArrayList<Activity> activityList=new ArrayList<Activity>();
	

	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}
	
	/**
	 * 获取正在显示的Activity class
	 * @return
	 */
	public Class<?> getCurr()
	{
		Activity last = null;
		if(activityList.size() != 0)
			last = activityList.get(activityList.size()-1);
		return last == null ? null : last.getClass();
	}
	
	/**
	 * 返回在集合的下标
	 * @param cls
	 * @return >= 0 (存在)， =-1 (不存在)
	 */
	public int isExist(Class<?> cls)
	{
		for(int i = 0; i < activityList.size(); i++)
		{
			// Matches by exact runtime class, so a subclass does not match, and the first (oldest)
			// instance of that class wins. cls must not be null.
			if(cls.equals(activityList.get(i).getClass()))
				return i;
		}
		return -1;
	}
	
	/**
	 * 移除当前选择的activity
	 * @return Activity removed
	 */
	public Activity removeCurrActivity()
	{
		if(activityList.size() != 0)
			return activityList.remove(activityList.size()-1);
		return null;
	}
	/**
	 * 移除activity
	 * @param index
	 */
	public void removeByIndex(int index)
	{
		// Out-of-range indexes, including the -1 that isExist returns, are ignored without error.
		if(index > -1 && index < activityList.size())
			activityList.remove(index);
	}
	public void removeAll()
	{
		activityList.clear();
	}
}

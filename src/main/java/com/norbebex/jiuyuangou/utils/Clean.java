/*
 * Deletes the files in a directory whose last-modified weekday differs from today's, and reports
 * whether the "today_clean" setting holds a weekday other than today's. Matching is by weekday
 * only (Date.getDay, 0 to 6), so a file modified exactly seven days ago survives.
 */
package com.norbebex.jiuyuangou.utils;

import java.io.File;
import java.util.Date;

public class Clean {
	
	/**
	 * 定义的今天清空文件的键值
	 */
	public static final String TodayClean = "today_clean";
	
	/**
	 * 删除指定文件夹下最后修改日（星期几）与今天不同的子文件
	 * @param dir
	 * @param day 未使用
	 */
	public static void clean(String dir, int day){
		File filedir = new File(dir);
		if(filedir.exists()){
			int cday = getCurrentDay();
			File[] files = filedir.listFiles();
			for(File f : files){
				long sltime = f.lastModified();// get save time
				Date df = new Date(sltime);
				//不是今天修改的文件
				if(df.getDay() != cday){
					f.delete();
				}
			}
		}
	}
	
	/**
	 * 获得当前是星期几
	 * @return
	 */
	public static int getCurrentDay(){
		Date d = new Date(TimeUtil.currentTime());
		return d.getDay();
	}
	
	
	/**
	 * 判断是否是新的一天
	 * @return
	 */
	public static boolean isClean(){
		String ds = PreData.getSetting(TodayClean);
		int cday = getCurrentDay();
		// A stored "2" on a day whose getDay is 3 gives true; a stored "3" on that day gives
		// false.
		if(!String.valueOf(cday).equals(ds)){
			return true;
		}
		return false;
	}
}

package com.norbebex.jiuyuangou.utils;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Jiuyuangou;

public class MyUpdateUtils {
	/**
	 * 
	 * @param jiuyuangou
	 * @return ture(需要升级)；false（不用升级）
	 */
	public static boolean isUpdate(Jiuyuangou jiuyuangou) {
		// Versions are compared part by part after dots are turned into colons. With current "1.2"
		// and latest "1.10", 10 > 2 means an update.
		String times = JYGAPP.mSwVersion.replace('.', ':');
		String versionTimes = jiuyuangou.lastver.replace('.', ':');
		
		String[] spilt = times.split(":");
		String[] versionSpilt = versionTimes.split(":");
		boolean isUpdate = false;
		for (int k = 0; k < versionSpilt.length; k++) {
			// Missing or non-numeric parts count as 0, so "1.2" against "1.2.0" needs no update.
			int latest = stringToInt(versionSpilt, k);
			int current = stringToInt(spilt, k);
			if (latest > current) {
				isUpdate = true;
				break;
			}
			if (latest < current) {
				break;
			}
		}
		return isUpdate;
	}
	public static int stringToInt(String[] spilt, int i) {
		int o = 0;
		if (i < spilt.length)
			try {
				o = Integer.valueOf(spilt[i]);
			} catch (Exception e) {
			}
		return o;
	}
}

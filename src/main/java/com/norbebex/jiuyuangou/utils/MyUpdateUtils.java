/*
 * Decides whether to offer an app update by comparing the running version, JYGAPP.mSwVersion, with
 * the server's latest version part by part, starting from the left.
 */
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
		// Dots are replaced with colons because split takes a regex, in which "." matches any
		// character.
		String currentVersion = JYGAPP.mSwVersion.replace('.', ':');
		String latestVersion = jiuyuangou.lastver.replace('.', ':');
		
		String[] currentParts = currentVersion.split(":");
		String[] latestParts = latestVersion.split(":");
		boolean isUpdate = false;
		// Only the latest version's parts are walked, and missing or non-numeric parts count as 0.
		// So "1.2" against a current "1.2.0" gives no update, while "1.2.1" against "1.2" does,
		// because 1 > 0 at the third part.
		for (int k = 0; k < latestParts.length; k++) {
			int latest = stringToInt(latestParts, k);
			int current = stringToInt(currentParts, k);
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
	public static int stringToInt(String[] parts, int i) {
		int value = 0;
		if (i < parts.length)
			try {
				// Any parse failure leaves the value at 0.
				value = Integer.valueOf(parts[i]);
			} catch (Exception e) {
			}
		return value;
	}
}

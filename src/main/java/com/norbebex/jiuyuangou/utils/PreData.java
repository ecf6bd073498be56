/*
 * Keeps app state in several SharedPreferences files, each named by one of the constants below,
 * and opens every file through the static context. getIsFirst is the only method here that assigns
 * that context, so it has to run before any other call, or getSharedPreferences is called on a
 * null context. Every write goes through Editor.commit, so each save is written before the method
 * returns. Readers supply defaults: empty strings for the user fields, null for settings, "0" for
 * the new number and -1 for the image height.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norbebex.jiuyuangou.bean.User;

public class PreData {
	// 用户表名
	public static final String USER = "com.jiuyuangou.user";
	// 保存闹钟时 list 数据之间的分割符
	public static final String SPLIT_ALARM="!!";
	/**
	 * Shared by every static method here; getIsFirst assigns it only while it is still null, so
	 * the first Context passed in is the one kept.
	 */
	public static Context context;
	// 最后一次浏览分别对应界面
	public static final String BROWSE = "com.jiuyuangou";
	public static final String SETBROWSE="setbrowse";
	//检查更新用的
	public static final String CHECKUP="checkup";
	// 设置表名
	public static final String SETTING = "com.jiuyuangou.setting";
	// 是否第一次启动
	public static final String FIRST_LUN = "com.jiuyuangou.firstlun";

	// 心跳包时间表名
	public static final String TIME = "com.jiuyuangou.time";

	public static final String NEW_NUMBER = "new_number";

	public static final String NEW_NUMBER_PRE = "com.jiuyuangou.new";

	public static final String BIGIMAGE_MINHEIGHT="comjiuyuangou.minheight";
	/**
	 * 获取是否是第一次使用,获取后分别返回true和false，然后再吧第一次改为已经使用
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean getIsFirst(Context ctx) {
		if (context == null)
			context = ctx;
		SharedPreferences shared = getSharedPreferences(FIRST_LUN);

		// 默认是第一次
		boolean isFirst = shared.getBoolean("is_first", true);
		// The flag is cleared on the first read, so only the very first call ever returns true and
		// every later call returns false.
		if (isFirst) {
			Editor edit = shared.edit();
			edit.putBoolean("is_first", false);
			edit.commit();
		}
		
		return isFirst;
		
	}
	public static int getMinHeight(){
		SharedPreferences shared=getSharedPreferences(BIGIMAGE_MINHEIGHT);
		// A result of -1 means no height has been saved yet.
		return shared.getInt(BIGIMAGE_MINHEIGHT, -1);
	}
	
	public static void saveMinHeight(int height){
		SharedPreferences shared=getSharedPreferences(BIGIMAGE_MINHEIGHT);
		Editor edit=shared.edit();
		edit.putInt(BIGIMAGE_MINHEIGHT, height);
		edit.commit();
	}
	
	/**
	 * 得到账号信息 id name password email sex qq
	 * 
	 * @return
	 */
	public static User getUser() {
		// Every field defaults to "", so a user that was never saved comes back as a User whose
		// strings are all empty, never null.
		SharedPreferences shared = getSharedPreferences(USER);
		User user = new User();
		user.id = shared.getString("id", "");
		user.name = shared.getString("name", "");
		user.password = shared.getString("password", "");
		user.email = shared.getString("email", "");
		user.sex=shared.getString("sex", "");
		user.qq=shared.getString("qq", "");
		return user;
	}

	/**
	 * 读取账号信息中key对应的值
	 * 
	 * @param key
	 * @return
	 */
	public static String getUserVer(String key) {
		SharedPreferences shared = getSharedPreferences(USER);
		return shared.getString(key, "");
	}

	/**
	 * 读取设置信息，包含设置项为key的值信息
	 * 
	 * @param key
	 * @return
	 */
	public static String getSetting(String key) {
		SharedPreferences shared = getSharedPreferences(SETTING);
		// Defaults to null rather than "", so a caller can tell that the key was never saved from
		// a saved empty value.
		return shared.getString(key, null);
	}

	public static SharedPreferences getSharedPreferences(String name) {

		// Throws if context has not been set yet; MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 保存账号信息 id name password email sex qq
	 * 
	 * @param user
	 */
	public static void saveUser(User user) {

		SharedPreferences shared = getSharedPreferences(USER);
		Editor edit = shared.edit();

		edit.putString("id", user.id);
		edit.putString("name", user.name);
		edit.putString("password", user.password);
		edit.putString("email", user.email);
		edit.putString("sex", user.sex);
		edit.putString("qq", user.qq);
		edit.commit();

	}

	public static SharedPreferences getBrowsePre() {
		return getSharedPreferences(BROWSE);
	}

	public static void saveNewNumber(String str) {
		SharedPreferences sp = getSharedPreferences(NEW_NUMBER_PRE);

		Editor edit = sp.edit();
		edit.putString(NEW_NUMBER, str);
		edit.commit();
	}

	public static String getNewNumber() {
		SharedPreferences sharedPreferences = getSharedPreferences(NEW_NUMBER_PRE);
		// The count is stored as a string, and "0" is returned when nothing has been saved.
		String new_number = sharedPreferences.getString(NEW_NUMBER, "0");
		return new_number;
	}

	/**
	 * 保存设置信息，包含设置项为key的值信息
	 * 
	 * @param key
	 *            设置项
	 * @param value
	 *            设置值
	 */
	public static void saveSetting(String key, String value) {

		// 设置表名
		SharedPreferences shared = getSharedPreferences(SETTING);
		Editor editor = shared.edit();
		editor.putString(key, value);
		editor.commit();

	}

}

/*
 * Shows the app's fixed user messages as toasts. Most methods pass the int from
 * PackageName.getIntValue("string", name) to the Toast.makeText overload that takes a string
 * resource id. The two validation messages are inline text instead. Each message picks its own
 * long or short duration.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.widget.Toast;

import com.norbebex.jiuyuangou.bean.PackageName;

public class ToastUtil {

	public static void show(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 连接超时
	 * 
	 * @param ctx
	 */
	public static void connTimeOut(Context ctx) {
		Toast.makeText(ctx, PackageName.getIntValue("string","notnetwork"),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 登录出错
	 * 
	 * @param ctx
	 */
	public static void userWarn(Context ctx) {

		Toast.makeText(ctx, PackageName.getIntValue("string","userwarn"), Toast.LENGTH_SHORT).show();

	}

	/**
	 * 登录成功
	 * 
	 * @param ctx
	 */
	public static void loginSucceed(Context ctx) {

		Toast.makeText(ctx, PackageName.getIntValue("string","user_loginsucc"), Toast.LENGTH_LONG).show();

	}
	public static void searchKeyWord(Context ctx){
		
		Toast.makeText(ctx, PackageName.getIntValue("string","searchkeyword"), Toast.LENGTH_SHORT).show();
	}
	/**
	 * The limits in this text match UserUtil's name bounds, which count bytes; that is why one
	 * Chinese character is described as 3 characters.
	 */
	private static final String UserNameWarn="你输入的用户名不合法,请输入3到22个字符(一个汉字３个字符)";
	
	public static void userNameWarn(Context ctx){
		Toast.makeText(ctx, UserNameWarn, Toast.LENGTH_LONG).show();
	}
	/**
	 * Matches the byte limits UserUtil.UserPassMinLen and UserPassMaxLen.
	 */
	private static final String UserPassWarn="你输入的密码不合法,请输入6到20个字符";
	public static void userPassWarn(Context ctx){
		Toast.makeText(ctx, UserPassWarn, Toast.LENGTH_LONG).show();
	}
	public static void userMailWarn(Context ctx){
		Toast.makeText(ctx, PackageName.getIntValue("string","user_mailwarn"), Toast.LENGTH_LONG).show();
	}
	public static void userPassNotEquals(Context ctx){
		Toast.makeText(ctx, PackageName.getIntValue("string","user_passnotequals"), Toast.LENGTH_LONG).show();
	}
	public static void userRegisterFai(Context ctx){
		Toast.makeText(ctx, PackageName.getIntValue("string","register_fail"), Toast.LENGTH_SHORT).show();
	}
	public static void userRegisterSuc(Context ctx){
		Toast.makeText(ctx, PackageName.getIntValue("string","register_succeed"), Toast.LENGTH_SHORT).show();
	}

}

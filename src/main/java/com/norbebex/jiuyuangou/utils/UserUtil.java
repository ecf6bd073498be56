/*
 * Validates registration input. Email addresses are checked against a regular expression that is
 * compiled once and cached. User names and passwords are checked against the length constants
 * below, measured in bytes of the platform default encoding.
 */
package com.norbebex.jiuyuangou.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserUtil {

	public static final int UserNameMinLen = 3;
	public static final int UserNameMaxLen = 22;
	public static final int UserPassMinLen = 6;
	public static final int UserPassMaxLen = 20;
	
	
	public static Pattern pattern;

	public static String patternStr = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	/**
	 * 
	 * 验证邮箱，格式不正确时返回true
	 * 
	 * @param email
	 * 
	 * @return
	 */
	public static boolean emailFormat(String email) {
		// The result is inverted: true means the address did not match.
		boolean tag = true;
		// Compiled on the first call and kept in the static field for later calls.
		if (pattern == null) {
			pattern = Pattern.compile(patternStr);
		}

		final Matcher mat = pattern.matcher(email);
		if (mat.find()) {
			tag = false;

		}

		return tag;
	}
	
	/**
	 * 判断用户名是否合法
	 * @param userName
	 */
	public static boolean userNameIsValid(String userName) {
		// Counts bytes, not characters: under UTF-8 "张三" is 6 bytes and valid, while "ab" is 2
		// bytes and too short.
		int nameLen = userName.getBytes().length;
			
		if (UserNameMinLen <= nameLen  && nameLen <= UserNameMaxLen) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断密码是否合法
	 * @param userPass
	 */
	public static boolean userPassIsValid(String userPass) {
		int passLen = userPass.getBytes().length;
		JYGLog.i(null, "pwdlen: " + passLen );
		if (UserPassMinLen <= passLen  && passLen <= UserPassMaxLen) {
			return true;
		}
		return false;
	}
}

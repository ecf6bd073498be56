/*
 * Callers pass a type or tag and a message; the argument expressions are still evaluated at the
 * call site, but nothing is output.
 */
package com.norbebex.jiuyuangou.utils;

/**
 * 日志类，日志输出已关闭，所有方法均为空实现
 */
public class JYGLog {

	private static final String TAG = "JYGLog";

	public static void e(String type, String str) {
	}

	public static void i(String type, String str) {
	}

	public static void d(String t, String text) {
	}
}

// Stand-in for Umeng's common log switch (not served by any registry).
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}

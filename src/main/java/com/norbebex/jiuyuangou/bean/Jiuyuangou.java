/*
 * Plain holder for lastver, updatelog lines and addr.
 */
package com.norbebex.jiuyuangou.bean;

public class Jiuyuangou {

	public String lastver;
	public String[] updatelog;
	public String addr;
}

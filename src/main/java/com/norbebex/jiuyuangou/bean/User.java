/*
 * Plain account holder with every field stored as a String.
 */
package com.norbebex.jiuyuangou.bean;

public class User {
	
	public String id;
	public String name;
	public String password;
	public String email;
	public String sex;
	public String qq;
}

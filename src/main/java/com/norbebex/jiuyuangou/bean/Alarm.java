/*
 * Pairs a Product with a boxed Long time, which may be null.
 */
package com.norbebex.jiuyuangou.bean;

/**
 * 商品闹铃
 */
public class Alarm {
	
	public Long time ;
	public Product product; 
}

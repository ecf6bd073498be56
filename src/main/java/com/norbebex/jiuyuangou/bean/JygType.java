/*
 * One category: child type keys in insertion order, a display name per key in childCn, and product
 * lists per key in childItem.
 */
package com.norbebex.jiuyuangou.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品分类
 */
public class JygType {
	
	public String name;
	public String type;
	public ArrayList<String> child = new ArrayList<String>();
	public HashMap<String, ArrayList<Product>> childItem = new HashMap<String, ArrayList<Product>>();
	public HashMap<String, String>  childCn= new HashMap<String, String>(); 
	
	/**
	 * Returns null for any key never put into childCn.
	 */
	public String getChildCn(String key) {
		return childCn.get(key);
	}
}

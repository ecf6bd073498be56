/*
 * Builds request URLs by string concatenation: version check, product listing, username and email
 * existence checks, registration, login and a product search page. Only the listing query q is
 * URL-encoded; every other argument is appended exactly as given.
 */
package com.norbebex.jiuyuangou.utils;

import com.norbebex.jiuyuangou.app.Config;

import java.net.URLEncoder;

public class HttpUrl {
	
	/**
	 * 获取更新信息URI
	 * @return
	 */
	public static String getUpdateUri(){
		return "http://www.shop-api.example/api/jiuapp/api.php?method=version&open=1";
	}
	
	/**
	 * 获得商品显示
	 */
	public static String getProductUri(String type, String q, String page, String pagesize){
		// The base ends in "where=", so the "type=…" text from addType becomes that parameter's
		// value, and &q, &page and &pagesize follow.
		return getProductUri("http://www.shop-api.example/api/jiuapp/api.php?method=build_sql&table=jiukuaiyou_shop&fields=iid,title,mobile_click_url,coupon_price,price,pic_url,coupon_start_time,coupon_end_time&where=", type, q, page, pagesize);
	}
	public static String getProductUri(String u,String type, String q, String page, String pagesize){
		
		// A null pagesize falls back to Config.PageSize. Example: type "5", q "a b", page "1"
		// gives base + "type=5&q=a+b&page=1&pagesize=" + Config.PageSize.
		if(pagesize == null){
			pagesize = String.valueOf(Config.PageSize);
		}
		
		
		String urlStr = u
				+ addType(type) 
				+ addQ(q)
				+ "&page="+page
				+ "&pagesize="+pagesize;
		return urlStr;
	}
	public static String addType(String type){
		// A null or empty type adds nothing, leaving the where value empty.
		if(type != null && !type.equals("")){
			return "type=" + type;
		}
		return "";
	}
	public static String addQ(String q){
		if(q != null && !q.equals("")){
			// The single-argument URLEncoder.encode uses the platform default charset and turns
			// spaces into "+".
			return "&q=" + URLEncoder.encode(q);
		}
		return "";
	}

	
	/**
	 * 获得用户名是否存在
	 * @param username
	 * @return
	 */
	public static String getUserIsExistUrl(String username){
		// The username goes in unencoded.
		return "http://www.shop-api.example/api/jiuapp/api.do?method=loadHascheckByEnduserName&username="+username;
	}
	/**
	 * 获得邮箱是否存在
	 */
	public static String getEmailIsExistUrl(String email){
		return "http://www.shop-api.example/api/jiuapp/api.do?method=loadHascheckByEnduserEmail&email="+email;
	}
	/**
	 * 注册用户
	 * @param username
	 * @param userpwd
	 * @param email
	 * @return
	 */
	public static String getUserRegisterUrl(String username, String userpwd, String email){
		return "http://www.shop-api.example/api/jiuapp/api.do?method=loadUserOfCreate&username="+username+"&userpwd="+userpwd+"&email="+email;
	}
	/**
	 * 登录
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static String getUserLoginUrl(String username, String pwd){
		return "http://www.shop-api.example/api/jiuapp/api.do?method=loadCheckLogin&username="+username+"&userpwd="+pwd;
	}
	
	
	/**
	 * 淘宝搜索地址
	 * @param q
	 * @return
	 */
	public static String getTbSearchUrl(String q){
		// The search text q goes in unencoded.
		return "http://s.m.taobao.com/search.htm?mm_YOUR_PID_0_0,1&topSearch=1&from=1&abtest=1&sst=1&q="+q;
	}
	
}

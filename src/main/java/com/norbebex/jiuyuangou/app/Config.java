/*
 * Central constants used across the app. PackagePath is the prefix that PackageName and the crash
 * handler in JYGAPP use to load classes by name. The URL constants end in "&" or "=" so callers
 * can append query parameters. The remaining constants are feature switches, a page size and type
 * keys.
 */
package com.norbebex.jiuyuangou.app;

public class Config {
	
	/**
	 * Reflection lookups build class names as PackagePath + "." + name, and the resource class as
	 * PackagePath + ".R". A wrong value makes those lookups fail, and PackageName then exits the
	 * process.
	 */
	public static final String PackagePath = "com.norbebex.mtsbwgfwd.activitys";
	
	// 是否开启通知(即通知栏,图标,气泡弹出)
	public static final boolean Notification = false;
	// 是否记录日志
	public static final boolean Log = false;
	// 每次显示数目
	public static final int PageSize = 10;
	public static final int CleanTime = 1;
	
	public static final String UpdateUrl = "http://www.shop.example/api/jiuapp/api.php?method=version&open=1";
	
	// 淘宝搜索链接
	public static final String TbSearchUrl = "http://s.m.taobao.com/search.htm?mm_YOUR_PID_0_0,1&topSearch=1&from=1&abtest=1&sst=1&q=";
	// 商品链接
	public static final String ProductUrl = "http://www.shop.example/api/jiuapp/api.php?method=build_sql&table=jiukuaiyou_shop&fields=iid,title,mobile_click_url,coupon_price,price,pic_url,coupon_start_time,coupon_end_time&where=";
	// 商品列表链接(按分类)
	public static final String JiuUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=1&", 
	ZFDMUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=3&",
	TuanUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=4&",
	
	//用户登陆 OR 注册 
	UserLoginUrl = "http://www.shop.example/api/jiuapp/api.do?method=loadCheckLogin&",
	UserRegisterUrl = "http://www.shop.example/api/jiuapp/api.do?method=loadUserOfCreate&",
	UserIsExistUrl = "http://www.shop.example/api/jiuapp/api.do?method=loadHascheckByEnduserName&",
	EmailIsExistUrl = "http://www.shop.example/api/jiuapp/api.do?method=loadHascheckByEnduserEmail&";
	
	/**
	 * ThreeType and FourType hold the same string. TypeUrl ends with "typename=", so a type string
	 * such as TwoType is appended to it to form a request.
	 */
	public static final String TwoType = "jiu", ThreeType = "miaosha", FourType = "miaosha", OneType = "yurongfu",
			TypeUrl = "http://www.shop.example/api/jiuapp/api.php?method=catGoodList&num=10&typename=";
	public static final int ALARMINT = 9107;
	
	public static final boolean isRestart = true;
}

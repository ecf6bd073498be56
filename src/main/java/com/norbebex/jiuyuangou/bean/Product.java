/*
 * Serializable product record whose fields are all Strings, so prices and coupon times must be
 * parsed by callers. The explicit serialVersionUID stops serialization from deriving one from the
 * class shape.
 */
package com.norbebex.jiuyuangou.bean;

import java.io.Serializable;

public class Product implements Serializable {

	private static final long serialVersionUID = 67L;
	/**编号*/
	public String id;
	/**标题*/
	public String title;
	/**原价*/
	public String price;
	/**现价*/
	public String coupon_price;
	/**网址*/
	public String click_url;
	/**图片*/
	public String pic_url;
	/**优惠起始时间*/
	public String coupon_start_time;
	/**优惠结束时间*/
	public String coupon_end_time;
	public String shorturl;
	public String over;
	public String xiaobian;
	public String imm;
	/**是否TOP商品(置顶)*/
	public String top;
}

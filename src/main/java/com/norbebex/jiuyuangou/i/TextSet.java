package com.norbebex.jiuyuangou.i;

/**
 * 文字设置接口
 *
 */
public interface TextSet {
	/**
	 * 设置字号
	 */
	void textSet();
}

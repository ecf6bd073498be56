/*
 * Supplies a wheel view's items by index, their count and longest length.
 */
package com.norbebex.jiuyuangou.view;

public interface WheelAdapter {
	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}

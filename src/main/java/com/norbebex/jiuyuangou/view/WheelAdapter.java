package com.norbebex.jiuyuangou.view;

/**
 * Supplies wheel items by index, their count and a maximum length.
 */
public abstract interface WheelAdapter
{
  public abstract String getItem(int paramInt);

  public abstract int getItemsCount();

  public abstract int getMaximumLength();
}

package com.norbebex.jiuyuangou.i;

import android.view.MotionEvent;

/**
 * 触屏特效接口
 */
public interface TypeOnTouch {
	
	/**
	 * 获取是否需要展示触屏效果
	 * @return true显示 否则不显示
	 */
    public boolean getTypeIsShow();

    /**
     * 触屏是否消费该事件
     * @param event 触屏事件
     * @return true表示消费该事件
     */
    public boolean onTouch(MotionEvent event);
}

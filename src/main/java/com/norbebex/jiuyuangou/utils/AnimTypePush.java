/*
 * Builds 300 ms decelerating horizontal slides: getAnimPushOut moves a view left by swidth and
 * getAnimPushIn moves it right by swidth, each starting from the view's current place. With
 * fillAfter and fillEnabled set, the view stays drawn at the end offset after the animation
 * finishes.
 */
package com.norbebex.jiuyuangou.utils;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimTypePush {

    /**
     * 取得左屏隐藏动画
     */
    public static Animation getAnimPushOut(float swidth) {
        Animation outAnim = new TranslateAnimation(0, -swidth, 0, 0);
        outAnim.setDuration(300);
        outAnim.setInterpolator(new DecelerateInterpolator());
        outAnim.setFillAfter(true);
        outAnim.setFillEnabled(true);
        return outAnim;
    }

    /**
     * 取得右屏显示动画
     */
    public static Animation getAnimPushIn(float swidth) {
        Animation inAnim = new TranslateAnimation(0, swidth, 0, 0);
        inAnim.setDuration(300);
        inAnim.setInterpolator(new DecelerateInterpolator());
        inAnim.setFillAfter(true);
        inAnim.setFillEnabled(true);
        return inAnim;
    }
}

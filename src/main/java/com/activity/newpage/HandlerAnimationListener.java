/*
 * Empty animation listener that NewBookDescHandler builds with itself as the argument; none of its
 * callbacks do anything, so the like animation's repeats and end trigger no further work.
 */
package com.activity.newpage;

import android.view.animation.Animation;

/**
 * 点赞成功后点赞图标的缩放动画监听（NewBookDescHandler 消息 1000）：
 * 点赞数在动画开始前已加一，动画自身放大后反向还原，各阶段无需额外处理。
 */
class HandlerAnimationListener implements Animation.AnimationListener {
    final NewBookDescHandler handler;

    HandlerAnimationListener(NewBookDescHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

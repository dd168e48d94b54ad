/*
 * Gives the three animation callbacks empty bodies, so the reward button's scale animation runs
 * with no side effect at start, end or repeat.
 */
package com.activity.newpage;

import android.view.animation.Animation;

/**
 * 打赏成功后打赏按钮的缩放动画监听：
 * 动画自身放大后反向还原（repeatMode=reverse），花数量由 EventBus 消息 23 更新，
 * 成功浮层由 showSuccessOverlay() 显示，因此动画各阶段无需额外处理。
 */
class FlowerAnimationListener implements Animation.AnimationListener {
    final NewBookDescActivity activity;

    FlowerAnimationListener(NewBookDescActivity activity) {
        this.activity = activity;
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

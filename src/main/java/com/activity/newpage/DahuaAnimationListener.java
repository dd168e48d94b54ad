/*
 * Provides empty bodies for all three animation callbacks, so attaching it to an animation leaves
 * both the animation's course and the overlay unchanged.
 */
package com.activity.newpage;

import android.view.animation.Animation;

/**
 * 打赏成功浮层（大花图片）弹出动画监听：
 * 浮层由 uiHandler 在 2 秒后（消息 1002）或点击浮层时移除，动画各阶段无需额外处理。
 */
class DahuaAnimationListener implements Animation.AnimationListener {
    final NewBookDescActivity activity;

    DahuaAnimationListener(NewBookDescActivity activity) {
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

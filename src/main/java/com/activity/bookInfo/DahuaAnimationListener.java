/*
 * All three callbacks are empty, so attaching this listener has no effect on the animation or on
 * the layout; the activity reference is only stored.
 */
package com.activity.bookInfo;

import android.view.animation.Animation;

/**
 * 打赏成功后"dahua"图片的放大动画。遮罩层由handler3的1002消息（2秒后）或点击遮罩移除，
 * 动画本身结束时不再做别的事。
 */
class DahuaAnimationListener implements Animation.AnimationListener {
	final BookDescActivity activity;

	DahuaAnimationListener(BookDescActivity activity) {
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

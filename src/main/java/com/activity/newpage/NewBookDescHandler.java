/*
 * Main-thread handler for NewBookDescActivity: message 1000 raises the shown like count and plays
 * a scale animation on the notify image, and 1002 removes the reward overlay from the root layout.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenranex.ssswynr.google.R;

import java.lang.ref.WeakReference;

class NewBookDescHandler extends Handler {
	// Weak reference to the activity.
	private final WeakReference<NewBookDescActivity> activityRef;

	public NewBookDescHandler(NewBookDescActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		NewBookDescActivity activity = activityRef.get();
		if (activity != null) {
			// Codes other than 1000 and 1002 pass through the switch untouched.
			switch (msg.what) {
					case 1000:
							// The count is read back from the text view, which must hold a plain
							// integer: "41" becomes "42", while any other text makes
							// Integer.valueOf throw.
							int likeCount = Integer.valueOf(activity.likeCountTextView.getText().toString());
							activity.likeCountTextView.setText(++likeCount + "");
							// 动画
							Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_animation_homepage);
							animation.setAnimationListener(new HandlerAnimationListener(NewBookDescHandler.this));
							// 保持当前状态
							animation.setFillAfter(true);
							// 设置动画
							activity.notifyImageView.startAnimation(animation);
							break;
					case 1002:
							try {
									activity.rootLayout.removeView(activity.overlayLayout);
							} catch (Exception e) {
									e.printStackTrace();
							}
							break;
			}
		}
	}
}

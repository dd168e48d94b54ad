/*
 * Messages with any other `what`, or with a null `obj`, are dropped without running anything. The
 * handler is bound to the main looper, so each queued frame runs on the UI thread whatever thread
 * posted it.
 */
package com.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UISwitchButton 的动画帧队列: postFrame 发来的 what=1000 消息在 UI 线程上运行其中的 Runnable。
 */
class AnimationHandler extends Handler {

	AnimationHandler(UISwitchButton button) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000 && msg.obj != null) {
			((Runnable) msg.obj).run();
		}
	}
}

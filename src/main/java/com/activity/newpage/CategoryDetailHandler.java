/*
 * Handler bound to CategoryDetailActivity whose handleMessage takes no action for a what of 0, 1,
 * 2 or any other value, so messages sent to it have no effect.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

/**
 * CategoryDetailActivity Handler：
 * 对消息 0、1、2 及其他消息均不做任何处理。
 */
class CategoryDetailHandler extends Handler {
    final CategoryDetailActivity activity;

    CategoryDetailHandler(CategoryDetailActivity categoryDetailActivity) {
        activity = categoryDetailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // 不做处理
        } else if (msg.what == 1) {
            // 不做处理
        } else if (msg.what == 2) {
            // 不做处理
        }
    }
}

/*
 * Handler for SplashActivity that ignores the message contents: every message it receives opens
 * PreReadStoryActivity through the activity's openActivity.
 */
package com.activity.login;

import android.os.Handler;
import android.os.Message;

import com.activity.bookInfo.PreReadStoryActivity;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.openActivity(PreReadStoryActivity.class);
    }
}

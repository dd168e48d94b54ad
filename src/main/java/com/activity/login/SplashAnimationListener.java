/*
 * Runs the next splash step when the animation ends, chosen by login channel; the start and repeat
 * callbacks do nothing.
 */
package com.activity.login;

import android.view.animation.Animation;

import com.app.MyApplication;
import com.utils.Util;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (Util.isMiLoginChannel()) {
            // On this channel the activity is passed as both arguments to an external call and
            // nothing else happens here.
            com.xiaomi.gamecenter.sdk.c.a().a(activity, activity);
        } else if (Util.isDirectLoginChannel()) {
            // Direct channel: sends message 5 to the activity's command handler, then increments
            // the static open counter and stores it under "openTime_splash" with a synchronous
            // commit. If neither channel check passes, the animation end has no effect.
            activity.commandHandler.sendEmptyMessage(5);
            SplashActivity.openTimes += 1;
            MyApplication.getInstance().preferencesEditor.putInt("openTime_splash", SplashActivity.openTimes);
            MyApplication.getInstance().preferencesEditor.commit();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

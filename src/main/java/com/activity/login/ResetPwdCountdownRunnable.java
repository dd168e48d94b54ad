/*
 * Ticks the resend-code countdown of ResetPwdActivity once per second by reposting itself on the
 * activity's handler.
 */
package com.activity.login;

import android.text.Html;

class ResetPwdCountdownRunnable implements Runnable {
    final ResetPwdActivity resetPwdActivity;

    ResetPwdCountdownRunnable(ResetPwdActivity activity) {
        this.resetPwdActivity = activity;
    }

    @Override
    public void run() {
        // Example: starting from 60, the label shows 59 down to 0 on successive ticks; the tick
        // after that resets countdown to 60, clears the text and sets codeEnabled again.
        if (this.resetPwdActivity.countdown > 0) {
            this.resetPwdActivity.countdown--;
            this.resetPwdActivity.codeTv.setText(Html.fromHtml("重发验证码（" + this.resetPwdActivity.countdown + ""));
            this.resetPwdActivity.handler.postDelayed(this, 1000);
            return;
        }
        this.resetPwdActivity.countdown = 60;
        this.resetPwdActivity.codeTv.setText(Html.fromHtml(""));
        this.resetPwdActivity.handler.removeCallbacks(this);
        this.resetPwdActivity.codeEnabled = true;
    }
}

/*
 * Drives the resend-code countdown on RegisterActivity: each run lowers countdown by one, shows
 * the remaining seconds and reposts itself a second later. Once countdown is 0 it resets it to 60,
 * restores the plain label and sets canResend.
 */
package com.activity.register;

import android.text.Html;

import com.zenranex.ssswynr.google.R;

class CountdownRunnable implements Runnable {
  final RegisterActivity activity;

  CountdownRunnable(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.countdown > 0) {
      activity.countdown--;
      activity.resendView.setText(Html.fromHtml(activity.getString(R.string.Reissue_verification_code1) + activity.countdown + "s）"));
      activity.handler.postDelayed(this, 1000);
    } else {
      activity.countdown = 60;
      activity.resendView.setText(Html.fromHtml(activity.getString(R.string.Reissue_verification_code)));
      activity.handler.removeCallbacks(this);
      activity.canResend = true;
    }
  }
}

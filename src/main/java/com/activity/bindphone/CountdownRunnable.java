/*
 * One tick of BindPhoneActivity's code-resend countdown: while seconds remain it decrements,
 * updates the button and reposts itself one second later. At zero it resets to 60, restores the
 * plain label and allows sending again. Starting from 2, it shows 1, then 0, then resets.
 */
package com.activity.bindphone;

import android.text.Html;

class CountdownRunnable implements Runnable
{
    final BindPhoneActivity activity;

    CountdownRunnable(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.countdown > 0)
        {
            activity.countdown = activity.countdown - 1;
            activity.codeButton.setText(Html.fromHtml("重发验证码（" + activity.countdown + "s）"));
            activity.handler.postDelayed(this, 1000);
        }
        else
        {
            activity.countdown = 60;
            activity.codeButton.setText(Html.fromHtml("重发验证码"));
            activity.handler.removeCallbacks(this);
            activity.canSendCode = true;
        }
    }
}

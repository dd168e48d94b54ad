/*
 * Android Handler that keeps a reference to its SpecialColumActivity and, through the implicit
 * default constructor, is bound to the creating thread's looper.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class SpecialColumHandler extends Handler
{
    final SpecialColumActivity activity;

    SpecialColumHandler(SpecialColumActivity specialcolumactivity)
    {
        activity = specialcolumactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 0 || message.what == 1 || message.what != 2) {}
    }
}

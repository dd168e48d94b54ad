/*
 * Android Handler that keeps a reference to its AdvertDetailActivity and, through the implicit
 * default constructor, is bound to the looper of the creating thread.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class AdvertDetailHandler extends Handler
{
    final AdvertDetailActivity activity;

    AdvertDetailHandler(AdvertDetailActivity advertdetailactivity)
    {
        activity = advertdetailactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 0 || message.what == 1 || message.what != 2) {}
    }
}

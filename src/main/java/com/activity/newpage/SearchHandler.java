/*
 * Android Handler that keeps a reference to its SearchActivity and, through the implicit default
 * constructor, is bound to the creating thread's looper.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler
{
    final SearchActivity activity;

    SearchHandler(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 0 || message.what == 1 || message.what != 2) {}
    }
}

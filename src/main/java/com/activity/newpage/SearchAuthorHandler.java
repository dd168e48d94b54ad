/*
 * Android Handler that keeps a reference to its SearchAuthorResultActivity and, through the
 * implicit default constructor, is bound to the creating thread's looper.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class SearchAuthorHandler extends Handler
{
    final SearchAuthorResultActivity activity;

    SearchAuthorHandler(SearchAuthorResultActivity searchauthorresultactivity)
    {
        activity = searchauthorresultactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 0 || message.what == 1 || message.what != 2) {}
    }
}

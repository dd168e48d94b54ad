/*
 * Closes PreReadStoryActivity when message 1000 arrives; the activity is held weakly, so a message
 * that arrives after it was collected is ignored.
 */
package com.activity.bookInfo;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PreReadStoryHandler extends Handler
{

    private final WeakReference<PreReadStoryActivity> activityRef;

    public PreReadStoryHandler(PreReadStoryActivity activity)
    {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        PreReadStoryActivity myActivity = activityRef.get();
        if(myActivity != null)
        {
            // Any other message code is left alone.
            switch (msg.what)
            {
            case 1000:
                myActivity.finish();
                break;

            default:
                break;
            }
        }
    }
}

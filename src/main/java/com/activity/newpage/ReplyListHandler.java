/*
 * Handler that, for any message, passes the activity's current recommendBeans to setRecommendList;
 * msg.what is never checked.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class ReplyListHandler extends Handler {
    final NewBookDescActivity activity;
    ReplyListHandler(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.setRecommendList(activity.recommendBeans);
    }
}

/*
 * Click handler that switches to page type 2, sets autoReadEnabled and clears every speed flag,
 * then saves the settings and highlights stopAutoReadLayout. Unlike the speed listeners, it sets
 * no delay or read speed. It does nothing when autoReadEnabled is already true.
 */
package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.book.BookUtil;

class ReadSpeed5Listener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;

    ReadSpeed5Listener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.autoReadEnabled) {
            activity.autoReadEnabled = true;
            activity.speed1On = false;
            activity.speed2On = false;
            activity.speed3On = false;
            activity.speed4On = false;
            activity.speed5On = false;
            activity.bookManager.pageType = 2;
            // Message 1000 is posted after pageType becomes 2, so when uiHandler processes it
            // later, the new type is already set.
            activity.uiHandler.sendEmptyMessage(1000);
            BookUtil.setReadType(activity.bookManager.pageType);
            activity.saveReadSettings();
            activity.selectAutoReadSpeed(activity.stopAutoReadLayout);
            activity.refreshAutoReadSpeed();
            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_read_speed5", activity.bookIdLong);
            LogReport.getInstance().reportClientLog("action", null, "single_btn_read_speed5", -1L);
        }
    }
}

/*
 * Click handler for the second auto-read speed button. It sets speed2On as the only active flag
 * and the page type to 1, sets the adapter delay and the stored read speed, then saves and redraws
 * the speed controls. A tap while speed2On is already true does nothing.
 */
package com.activity.read;

import android.view.View;

import com.adapter.BookItemNewStyleAdapter2;
import com.talmetec.LogReport;
import com.book.BookUtil;

class ReadSpeed1Listener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;

    ReadSpeed1Listener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.speed2On) {
            activity.speed1On = false;
            activity.speed2On = true;
            activity.speed3On = false;
            activity.speed4On = false;
            activity.speed5On = false;
            activity.autoReadEnabled = false;
            // defaultDelay is static, so the adapter's delays[1] becomes the delay for every
            // adapter of this class.
            BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[1];
            // Coming from page type 2, every book item is marked itemSelectState true before the
            // type changes to 1.
            if (activity.bookManager.pageType == 2) {
                for (int i = 0; i < activity.bookItems.size(); i++) {
                    activity.bookItems.get(i).itemSelectState = true;
                }
            }
            activity.bookManager.pageType = 1;
            BookUtil.setReadType(activity.bookManager.pageType);
            activity.selectAutoReadSpeed(activity.autoReadSpeed2Layout);
            // 2500 here against 3500 in ReadSpeed0Listener.
            BookUtil.setReadSpeed(2500);
            activity.saveReadSettings();
            activity.refreshAutoReadSpeed();
            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_read_speed1", activity.bookIdLong);
            LogReport.getInstance().reportClientLog("action", null, "single_btn_read_speed1", -1L);
        }
    }
}

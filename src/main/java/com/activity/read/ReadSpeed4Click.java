/*
 * Selects the fifth speed option: makes speed5On the only active speed flag, switches pageType to
 * 1, saves the settings, refreshes the adapter and auto-read speed, then logs the click.
 */
package com.activity.read;

import android.view.View;

import com.adapter.BookItemNewStyleAdapter2;
import com.talmetec.LogReport;
import com.book.BookUtil;

class ReadSpeed4Click implements View.OnClickListener {
    final ReadStoryActivity activity;

    ReadSpeed4Click(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when speed5On is already set, so repeat taps neither save nor log again.
        if (!activity.speed5On) {
            activity.speed1On = false;
            activity.speed2On = false;
            activity.speed3On = false;
            activity.speed4On = false;
            activity.speed5On = true;
            activity.autoReadEnabled = false;

            // The shared static defaultDelay takes delays[4], the fifth entry of the adapter's
            // array.
            BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[4];
            // Coming from pageType 2, every item is marked selected before the type becomes 1.
            if (activity.bookManager.pageType == 2) {
                for (int i = 0; i < activity.bookItems.size(); i++) {
                    activity.bookItems.get(i).itemSelectState = true;
                }
            }
            activity.bookManager.pageType = 1;
            // BookUtil gets the new type and speed 500 around saveReadSettings;
            // notifyDataSetChanged redraws only after all flags are set.
            BookUtil.setReadType(activity.bookManager.pageType);
            activity.saveReadSettings();
            BookUtil.setReadSpeed(500);
            activity.bookAdapter.notifyDataSetChanged();
            activity.refreshAutoReadSpeed();
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_game_read_speed4", activity.bookIdLong);
            LogReport.getInstance().reportClientLog("action", null,
                    "single_btn_read_speed4", -1L);
        }

    }
}

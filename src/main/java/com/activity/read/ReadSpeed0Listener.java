package com.activity.read;

import android.view.View;

import com.adapter.BookItemNewStyleAdapter2;
import com.talmetec.LogReport;
import com.book.BookUtil;

class ReadSpeed0Listener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;

    ReadSpeed0Listener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        // The six selection flags are exclusive, and reselecting the current option does nothing.
        if (!activity.speed0Selected) {
            activity.speed0Selected = true;
            activity.speed1Selected = false;
            activity.speed2Selected = false;
            activity.speed3Selected = false;
            activity.speed4Selected = false;
            activity.speed5Selected = false;
            // The static default delay changes for every adapter instance.
            BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[0];
            // When leaving speed mode 2, all items are marked itemSelectState true.
            if (activity.bookManager.speed == 2) {
                for (int i = 0; i < activity.bookItems.size(); i++) {
                    activity.bookItems.get(i).itemSelectState = true;
                }
            }
            activity.bookManager.speed = 1;
            BookUtil.setReadSpeed(activity.bookManager.speed);
            activity.selectSpeedButton(activity.speed0Button);
            // This runs after the mode value is stored, so 3500 is the last value passed.
            BookUtil.setReadSpeed(3500);
            activity.applyReadSpeed();
            activity.refreshReadView();
            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_read_speed0", activity.bookIdLong);
            LogReport.getInstance().reportClientLog("action", null, "single_btn_read_speed0", -1L);
        }
    }
}

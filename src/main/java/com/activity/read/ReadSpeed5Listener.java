package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.book.BookUtil;

/**
 * Speed option 5 puts the reader in speed mode 2; the other speed options shown set mode 1.
 */
class ReadSpeed5Listener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;

    ReadSpeed5Listener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        // Tapping the option that is already selected does nothing, so it is not reported twice.
        if (!activity.speed5Selected) {
            activity.speed5Selected = true;
            activity.speed0Selected = false;
            activity.speed1Selected = false;
            activity.speed2Selected = false;
            activity.speed3Selected = false;
            activity.speed4Selected = false;
            // The speed mode is set before the handler message and before it is stored.
            activity.bookManager.speed = 2;
            activity.readHandler.sendEmptyMessage(1000);
            BookUtil.setReadSpeed(activity.bookManager.speed);
            activity.applyReadSpeed();
            activity.selectSpeedButton(activity.speed5Button);
            activity.refreshReadView();
            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_read_speed5", activity.bookIdLong);
            LogReport.getInstance().reportClientLog("action", null, "single_btn_read_speed5", -1L);
        }
    }
}

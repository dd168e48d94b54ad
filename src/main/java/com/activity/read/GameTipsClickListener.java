/*
 * Click handler that logs btn_game_tips and opens the dashang popup through showDashangPopup,
 * unless one already exists and is showing, so repeated taps do not stack popups.
 */
package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;

class GameTipsClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    GameTipsClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        LogReport.getInstance().reportPlatformLog("action", null, "btn_game_tips", activity.bookIdLong);
        if (activity.dashangPopup == null || !activity.dashangPopup.isShowing()) {
            activity.showDashangPopup();
        }
    }
}

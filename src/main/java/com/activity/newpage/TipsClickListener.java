/*
 * Logs a tips tap, then opens the donate popup for a logged-in user or the register screen
 * otherwise.
 */
package com.activity.newpage;

import android.view.View;

import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.utils.Util;

class TipsClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    TipsClickListener(NewBookDescActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogReport.getInstance().reportPlatformLog("action", null, "btn_tips", -1L);
        if (Util.isLogin()) {
            // The popup is shown only when it is absent or hidden, so repeated taps do not open it
            // again.
            if (activity.donatePopup == null ||
                    !activity.donatePopup.isShowing()) {
                activity.showDonatePopup();
            }
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

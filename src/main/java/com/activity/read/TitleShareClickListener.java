/*
 * Title-bar share handler: PLATFORM packages open the share popup unless it is already showing,
 * and other packages open the share dialog.
 */
package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.common.Constant;

class TitleShareClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    TitleShareClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Constant.packageType == Constant.PackageType.PLATFORM) {
            if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
                // This early return also skips the btn_titlebar_share_play log, so only taps that
                // open a popup or dialog are logged.
                return;
            } else {
                activity.showSharePopup();
            }
        } else {
            activity.showShareDialog();
        }
        LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_play", Integer.parseInt(activity.bookIdStr));
    }
}

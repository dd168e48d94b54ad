/*
 * Logs a btn_buy_book_window_share action and opens the share menu, but only when sharePopup is
 * absent or not showing, so repeated taps do not reopen it.
 */
package com.activity.newpage;

import android.view.View;

import com.talmetec.LogReport;

class ShareWindowClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    ShareWindowClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sharePopup == null || !activity.sharePopup.isShowing()) {
            // Integer.parseInt on bookId throws for a non-numeric id before the menu opens.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_buy_book_window_share", Integer.parseInt(activity.bookId));
            activity.showShareMenu();
        }
    }
}

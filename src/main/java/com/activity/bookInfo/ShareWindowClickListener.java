/*
 * Click handler that opens the share panel from the buy-book window, unless activity.sharePopup is
 * already showing, and logs the click with the book id.
 */
package com.activity.bookInfo;

import android.view.View;

import com.talmetec.LogReport;

class ShareWindowClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    ShareWindowClickListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sharePopup == null
                || !activity.sharePopup.isShowing()) {
            // bookId must parse as an int; a non-numeric id throws here, before showSharePopup
            // runs.
            LogReport.getInstance().reportPlatformLog(
                    "action",
                    null,
                    "btn_buy_book_window_share",
                    Integer.parseInt(activity.bookId));
            activity.showSharePopup();//显示本书整本购买按钮弹出的分享面板
        }
    }
}

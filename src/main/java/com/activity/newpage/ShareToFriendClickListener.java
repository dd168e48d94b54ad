/*
 * Shares the book to friends through wxApi when that app is installed, and otherwise shows a
 * toast. It records the share in preferences and always closes the subscribe popup afterwards.
 */
package com.activity.newpage;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class ShareToFriendClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    ShareToFriendClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 分享到微信好友
        if (!(MyApplication.getInstance().wxApi.isWXAppInstalled())) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            activity.shareType = 1;
            // The first argument is 0 here and 1 in ShareToMomentsClickListener; both set
            // shareType to 1.
            activity.shareToWeChat(0, 1);
            // bookId goes through Integer.parseInt, so a non-numeric or out-of-range id throws
            // NumberFormatException before the preferences are written.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_book_share_pengyou", Integer.parseInt(activity.bookId));
            // register share logic
            MyApplication.getInstance().preferencesEditor.putInt(
                    "SHARE_TYPE", 3);
            MyApplication.getInstance().preferencesEditor.putInt(
                    "SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
            // commit writes synchronously, so SHARE_TYPE 3 and the book id are stored before this
            // handler returns.
            MyApplication.getInstance().preferencesEditor.commit();
        }
        // Runs on every path, including the not-installed toast.
        if (activity.subscribePopup != null) {
            if (activity.subscribePopup.isShowing()) {
                activity.subscribePopup.dismiss();
            }
        }
    }
}

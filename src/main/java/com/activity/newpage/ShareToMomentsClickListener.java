/*
 * Shares the book to moments through wxApi. This happens only when that app is installed and
 * reports a support level of at least 553779201; otherwise a toast explains which check failed. A
 * successful share is logged, stores SHARE_TYPE 3 and the book id in preferences, and the
 * subscribe popup is closed on every path.
 */
package com.activity.newpage;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class ShareToMomentsClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    ShareToMomentsClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 分享到朋友圈
        if (!(MyApplication.getInstance().wxApi.isWXAppInstalled())) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            // 微信版本过低时提示
            if (MyApplication.getInstance().wxApi.getWXAppSupportAPI() < 553779201) {
                activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
            } else {
                activity.shareType = 1;
                // The first argument is 1 here and 0 in ShareToFriendClickListener; shareType and
                // the saved values are the same in both.
                activity.shareToWeChat(1, 1);
                LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_book_share_pengyouquan", Integer.parseInt(activity.bookId));
                // register share logic
                MyApplication.getInstance().preferencesEditor.putInt(
                        "SHARE_TYPE", 3);
                // Integer.parseInt throws NumberFormatException on a non-numeric id, before commit
                // runs.
                MyApplication.getInstance().preferencesEditor.putInt(
                        "SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
                MyApplication.getInstance().preferencesEditor.commit();
            }
        }
        if (activity.subscribePopup != null) {
            if (activity.subscribePopup.isShowing()) {
                activity.subscribePopup.dismiss();
            }
        }
    }
}

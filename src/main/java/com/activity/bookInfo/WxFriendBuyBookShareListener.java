/*
 * Share click handler in the buy-book popup for sharing to a WeChat friend. When the WeChat app is
 * installed, it sets shareScene to 1, calls shareToWeChat(0, 1), logs the click, and commits
 * SHARE_TYPE 3 and the book id to preferences. Otherwise it shows a toast. The subscription popup
 * closes either way.
 */
package com.activity.bookInfo;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class WxFriendBuyBookShareListener implements View.OnClickListener {
    final BookDescActivity activity;

    WxFriendBuyBookShareListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            activity.shareScene = 1;
            // The first argument is 0 here and 1 in WxMomentsBuyBookShareListener; the second is 1
            // in both buy-book listeners.
            activity.shareToWeChat(0, 1);
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_game_buy_book_share_pengyou",
                    Integer.parseInt(activity.bookId));
            MyApplication.getInstance().preferencesEditor
                    .putInt("SHARE_TYPE",
                            3);
            MyApplication.getInstance().preferencesEditor
                    .putInt("SHARE_BOOK_ID",
                            Integer.parseInt(activity.bookId));
            MyApplication.getInstance().preferencesEditor
                    .commit();
        }
        // Runs after both branches, so the popup also closes when the install toast was shown.
        if (activity.subscriptionPopup != null
                && activity.subscriptionPopup.isShowing()) {
            activity.subscriptionPopup.dismiss();//关闭购买本书整本提示框
        }
    }
}

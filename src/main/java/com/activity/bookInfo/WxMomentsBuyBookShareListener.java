/*
 * Share click handler in the buy-book popup for WeChat Moments. It needs the WeChat app installed
 * and reporting a support API of at least 0x21020001, and each shortfall gets its own toast. On
 * success it sets shareScene to 1, calls shareToWeChat(1, 1), logs the click, and commits
 * SHARE_TYPE 3 and the numeric book id to preferences.
 */
package com.activity.bookInfo;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class WxMomentsBuyBookShareListener implements View.OnClickListener {
    final BookDescActivity activity;

    WxMomentsBuyBookShareListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
		} else if (MyApplication.getInstance().wxApi.getWXAppSupportAPI() < 0x21020001) {
			activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
        } else {
            activity.shareScene = 1;
            // 1 as the first argument, against 0 in WxFriendBuyBookShareListener, is the only
            // difference in the share call between the two buy-book listeners.
            activity.shareToWeChat(1, 1);
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_game_buy_book_share_pengyouquan",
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
        // Runs after every branch, so the popup closes even when a toast explains why nothing was
        // shared.
        if (activity.subscriptionPopup != null && activity.subscriptionPopup.isShowing()) {
            activity.subscriptionPopup.dismiss();//关闭购买本书整本提示框
        }
    }
}

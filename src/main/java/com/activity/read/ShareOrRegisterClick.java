/*
 * Share-to-WeChat-chat button: registered users need WeChat installed, and then the book is shared
 * with shareBookToWeChat(0, 1), the click is logged, and SHARE_TYPE 3 and SHARE_BOOK_ID are saved.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

/**
 * Without Util.isLogin(), opens registration with fromshare set to 1. Otherwise it shares to a WeChat
 * chat.
 */
class ShareOrRegisterClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    ShareOrRegisterClick(ReadStoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (!Util.isLogin()) {
            Bundle b = new Bundle();
            b.putInt("fromshare", 1);
            activity.openActivityWithExtras(RegisterActivity.class, b);
        } else {
            // Only installation is checked here; there is no API level check, unlike the Moments
            // button.
            if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
                activity.showToast(activity.getString(R.string.isWXAppInstalled));
            } else {
                // shareType 1 is set first; the first argument 0 and the log key are what differ
                // from the Moments call.
                activity.shareType = 1;
                activity.shareBookToWeChat(0, 1);
                LogReport.getInstance().reportPlatformLog("action", null,
                        "btn_game_buy_book_share_pengyou", Integer.parseInt(activity.bookIdStr));
                // Integer.parseInt throws on a non-numeric bookIdStr, after the share has already
                // been sent and before the preferences are written.
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 3);
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookIdStr));
                MyApplication.getInstance().preferencesEditor.commit();
            }
            // The share menu popup closes only on the Util.isLogin() branch, not when registration opens.
            if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
                activity.sharePopup.dismiss();
            }
        }
    }
}

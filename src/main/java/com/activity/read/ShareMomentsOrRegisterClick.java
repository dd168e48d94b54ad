/*
 * Share-to-Moments button: checks login, WeChat install and WeChat API level in turn, and stops at
 * the first failed check. On success it shares the book, logs the click, and saves SHARE_TYPE 3
 * with the book id.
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
 * Without Util.isLogin(), opens registration with fromshare set to 1. Otherwise it shares to WeChat
 * Moments.
 */
class ShareMomentsOrRegisterClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    ShareMomentsOrRegisterClick(ReadStoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (!Util.isLogin()) {
            Bundle b = new Bundle();
            b.putInt("fromshare", 1);
            activity.openActivityWithExtras(RegisterActivity.class, b);
        } else {
            if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
                activity.showToast(activity.getString(R.string.isWXAppInstalled));
            } else {
                final int wxSdkVersion = MyApplication.getInstance().wxApi.getWXAppSupportAPI();
                // Installs reporting a support API below 0x21020001 get the getWXAppSupportAPI
                // hint and no share; ShareOrRegisterClick has no such check.
                if (wxSdkVersion < 0x21020001) {
                    activity.showToast(activity.getString(R.string.getWXAppSupportAPI));

                } else {
                    // shareType is set before shareBookToWeChat(1, 1), and the share runs before
                    // parseInt, so a non-numeric bookIdStr throws only after sharing.
                    activity.shareType = 1;
                    activity.shareBookToWeChat(1, 1);
                    LogReport.getInstance().reportPlatformLog("action", null,
                            "btn_game_buy_book_share_pengyouquan", Integer.parseInt(activity.bookIdStr));
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 3);
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookIdStr));
                    // commit writes both keys together, synchronously.
                    MyApplication.getInstance().preferencesEditor.commit();
                }

            }
            // The share menu popup closes on all share paths, including the hints, but not when registration
            // opens.
            if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
                activity.sharePopup.dismiss();
            }
        }
    }
}

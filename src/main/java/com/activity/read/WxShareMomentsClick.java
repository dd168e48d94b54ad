/*
 * Share-to-Moments handler: requires WeChat installed and a support API of at least 0x21020001,
 * then shares with shareBookToWeChat(1, 1), logs the click, and saves SHARE_TYPE 3 and
 * SHARE_BOOK_ID.
 */
package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class WxShareMomentsClick implements View.OnClickListener {

    final ReadStoryActivity activity;

    WxShareMomentsClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            final int wxSdkVersion = MyApplication.getInstance().wxApi.getWXAppSupportAPI();
            // Below that level only the getWXAppSupportAPI hint toast shows and nothing is shared
            // or saved.
            if (wxSdkVersion < 0x21020001) {
                activity.showToast(activity.getString(R.string.getWXAppSupportAPI));

            } else {
                activity.shareType = 1;
                activity.shareBookToWeChat(1, 1);
                // parseInt runs after the share, so a non-numeric bookIdStr throws after sharing
                // and skips the popup close below.
                LogReport.getInstance().reportPlatformLog("action", null,
                        "btn_game_buy_book_share_pengyouquan", Integer.parseInt(activity.bookIdStr));
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 3);
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookIdStr));
                MyApplication.getInstance().preferencesEditor.commit();
            }

        }
        // subscribePopup closes after both failure toasts and after a successful share.
        if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {
            activity.subscribePopup.dismiss();
        }
    }

}

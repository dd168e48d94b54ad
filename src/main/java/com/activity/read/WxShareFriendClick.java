package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

/**
 * Shares the current book to a WeChat chat from the share dialog.
 */
class WxShareFriendClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    WxShareFriendClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            // shareType is set before shareBookToWeChat is called. The parseInt calls below throw
            // if bookIdStr is not a whole number, and the share call has already run by then.
            activity.shareType = 1;
            activity.shareBookToWeChat(0, 1);
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_game_buy_book_share_pengyou", Integer.parseInt(activity.bookIdStr));
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 3);
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookIdStr));
            MyApplication.getInstance().preferencesEditor.commit();
        }
        // This runs on both branches, so the dialog closes even when only a hint is shown.
        if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {
            activity.subscribePopup.dismiss();
        }
    }

}

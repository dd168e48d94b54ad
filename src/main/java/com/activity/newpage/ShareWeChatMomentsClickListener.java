/*
 * Same flow as the friend share but for Moments: it calls shareToWeChat(1, 1) and logs a
 * pengyouquan event. It adds a second check and shows a toast when the installed WeChat reports a
 * supported API value below 0x21020001. On success preferences get share type 3 and the book id.
 * For a logged-in user the popup closes whether or not the share started.
 */
package com.activity.newpage;

import android.view.View;

import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class ShareWeChatMomentsClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    ShareWeChatMomentsClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (Util.isLogin()) {
            if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
                activity.showToast(activity.getString(R.string.isWXAppInstalled));
            } else if (MyApplication.getInstance().wxApi.getWXAppSupportAPI() < 0x21020001) {
                activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
            } else {
                activity.shareType = 1;
                activity.shareToWeChat(1, 1);
                LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_book_share_pengyouquan", Integer.parseInt(activity.bookId));
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 3);
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
                MyApplication.getInstance().preferencesEditor.commit();
            }
            if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
                activity.sharePopup.dismiss();
            }
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

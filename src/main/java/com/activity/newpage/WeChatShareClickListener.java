/*
 * Shares the current book to a WeChat chat from the share dialog when WeChat is installed, and
 * otherwise shows a toast. Unlike MomentsShareClickListener, there is no API level check. The
 * dialog is dismissed in both cases if it is still showing.
 */
package com.activity.newpage;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.widget.iosdialog.ShareDialog;

class WeChatShareClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    final int shareStyle;
    final ShareDialog dialog;
    WeChatShareClickListener(NewBookDescActivity activity, int style, ShareDialog dialog){
        this.activity = activity;
        this.shareStyle = style;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            activity.shareType = 0;
            activity.shareToWeChat(0, shareStyle);
            // bookId is parsed twice here; a non-numeric value throws at the first parse, after
            // shareToWeChat has run but before anything is saved to preferences.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_pengyou", Integer.parseInt(activity.bookId));
            // SHARE_TYPE is stored as 1 here just as in MomentsShareClickListener, so the saved
            // value does not tell the two share targets apart.
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 1);
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
            MyApplication.getInstance().preferencesEditor.commit();
        }
        if (dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
        }
    }
}

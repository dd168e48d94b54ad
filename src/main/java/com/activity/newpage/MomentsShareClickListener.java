/*
 * Shares the current book to WeChat Moments from the share dialog. It first checks that WeChat is
 * installed and that its supported API level is at least 0x21020001, and each failed check shows
 * its own toast instead. The dialog is dismissed after every branch if it is still showing.
 */
package com.activity.newpage;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.widget.iosdialog.ShareDialog;

class MomentsShareClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    final int shareStyle;
    final ShareDialog dialog;
    MomentsShareClickListener(NewBookDescActivity activity, int style, ShareDialog dialog){
        this.activity = activity;
        this.shareStyle = style;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        }
        else if(MyApplication.getInstance().wxApi.getWXAppSupportAPI()<0x21020001){
            activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
        }
        else {
            activity.shareType = 0;
            // The first argument is 1 here and 0 in WeChatShareClickListener; the rest of the flow
            // matches.
            activity.shareToWeChat(1, shareStyle);
            // bookId must parse as an int, or Integer.parseInt throws after the share has started
            // but before the preferences are written and the dialog is dismissed.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_pengyouquan", Integer.parseInt(activity.bookId));
            // The share type and book id are recorded in the app preferences and committed
            // together.
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 1);
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
            MyApplication.getInstance().preferencesEditor.commit();
        }
        if (dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
        }
    }
}

/*
 * Share handler for WeChat Moments inside a ShareDialog, with the same install and API checks as
 * the buy-book Moments listener. On success it sets shareScene to 0, shares with the shareType
 * given at construction, logs btn_titlebar_share_pengyouquan, and commits SHARE_TYPE 1 with the
 * book id. The dialog is closed afterwards in every branch.
 */
package com.activity.bookInfo;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.widget.iosdialog.ShareDialog;

class WxMomentsShareListener implements View.OnClickListener {
    final BookDescActivity activity;

    WxMomentsShareListener(BookDescActivity activity, int shareType, ShareDialog dialog) {
        this.activity = activity;
        this.shareType = shareType;
        this.dialog = dialog;
    }

    final int shareType;
    final ShareDialog dialog;

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
		} else if (MyApplication.getInstance().wxApi.getWXAppSupportAPI() < 0x21020001) {
			activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
        } else {
            // 0 here, against 1 in both buy-book share listeners, and SHARE_TYPE 1 against their
            // 3, keep this share apart from the buy-book ones.
            activity.shareScene = 0;
            activity.shareToWeChat(1, shareType);
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_titlebar_share_pengyouquan",
                    Integer.parseInt(activity.bookId));
            MyApplication.getInstance().preferencesEditor
                    .putInt("SHARE_TYPE", 1);
            MyApplication.getInstance().preferencesEditor.putInt(
                    "SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
            MyApplication.getInstance().preferencesEditor.commit();
        }
        // The ShareDialog is closed through its inner dialog field, which must be non-null when
        // this runs.
        if (dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
        }
    }
}

/*
 * Share-dialog button handler that closes the dialog, then either shows a toast that the chat app
 * is missing or shares the book with arguments (0, 0). A successful start logs the share and
 * records SHARE_TYPE 2 and the book id in preferences.
 */
package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.widget.iosdialog.ShareDialog;

class ShareFriendClickListener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;
    final ShareDialog dialog;

    ShareFriendClickListener(final ReadStoryActivity activity, final ShareDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The dialog is dismissed before the install check, so it closes even when sharing cannot
        // start.
        this.dialog.dialog.dismiss();
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            this.activity.showToast(this.activity.getString(R.string.isWXAppInstalled));
            return;
        } else {
            // shareType is reset before sharing starts.
            this.activity.shareType = 0;
            this.activity.shareBookToWeChat(0, 0);
            // bookIdStr is parsed to an int on each use; a non-numeric id throws
            // NumberFormatException here, after shareBookToWeChat has already been called.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_share_pengyou", Integer.parseInt(this.activity.bookIdStr));
            LogReport.getInstance().reportClientLog("action", null, "single_btn_game_share_pengyou", Integer.parseInt(this.activity.bookIdStr));
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 2);
            MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(this.activity.bookIdStr));
            // commit writes the preferences synchronously and returns whether the write succeeded.
            MyApplication.getInstance().preferencesEditor.commit();
        }
    }
}

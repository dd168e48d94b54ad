/*
 * Click handler for the title-bar share dialog. When the app is installed, it shares to target 0
 * with the shareType given at construction, logs the action and saves share type 1 with the book
 * id. Otherwise it shows a toast.
 */
package com.activity.bookInfo;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.widget.iosdialog.ShareDialog;

class TitleShareClickListener implements View.OnClickListener {
	final BookDescActivity activity;
	final int shareType;
	final com.widget.iosdialog.ShareDialog dialog;

	TitleShareClickListener(BookDescActivity activity, int shareType, ShareDialog dialog) {
		this.activity = activity;
		this.shareType = shareType;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
			activity.showToast(activity.getString(R.string.isWXAppInstalled));
		} else {
			// shareScene is 0 here, while the popup share listeners set 1.
			activity.shareScene = 0;
			activity.shareToWeChat(0, shareType);
			LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_pengyou", Integer.parseInt(activity.bookId));
			MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 1);
			MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
			MyApplication.getInstance().preferencesEditor.commit();
		}

		// The dialog is dismissed in both cases.
		if (dialog.dialog.isShowing()) {
			dialog.dialog.dismiss();
		}
	}
}

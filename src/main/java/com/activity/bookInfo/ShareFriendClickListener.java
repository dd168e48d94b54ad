/*
 * Click handler for share target 0. Users who are not logged in are sent to RegisterActivity with
 * fromshare set to 1. Logged-in users are first checked for the installed app; the share then goes
 * through shareToWeChat(0, 1), an action log is sent, and share type 3 and the book id are saved
 * in preferences.
 */
package com.activity.bookInfo;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class ShareFriendClickListener implements View.OnClickListener {
	final BookDescActivity activity;

	ShareFriendClickListener(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!Util.isLogin()) {
			Bundle extras = new Bundle();
			extras.putInt("fromshare", 1);
			activity.openActivityWithExtras(RegisterActivity.class, extras);
		} else {
			if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
				activity.showToast(activity.getString(R.string.isWXAppInstalled));
			} else {
				activity.shareScene = 1;
				activity.shareToWeChat(0, 1);
				// Integer.parseInt throws NumberFormatException for a non-numeric or
				// out-of-int-range bookId, before the preferences are written.
				LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_book_share_pengyou", Integer.parseInt(activity.bookId));
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", 3);
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", Integer.parseInt(activity.bookId));
				// Both preference values are stored together by this one commit.
				MyApplication.getInstance().preferencesEditor.commit();
			}

			// The popup closes whether or not the share happened, but only on the logged-in path.
			if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
				activity.sharePopup.dismiss();
			}
		}
	}
}

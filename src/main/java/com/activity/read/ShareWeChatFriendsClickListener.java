/*
 * Shares the current book to a WeChat friend chat. It closes zhixianPopup, and only checks that
 * WeChat is installed, with no API-level check like the Moments share.
 */
package com.activity.read;

import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class ShareWeChatFriendsClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	ShareWeChatFriendsClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		
        if(activity.zhixianPopup != null){
            if(activity.zhixianPopup.isShowing()){
                activity.zhixianPopup.dismiss();
            }
        }
		
		// 判断是否安装微信
		if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
			activity.showToast(activity
					.getString(R.string.isWXAppInstalled));
		}
		else {
			// 分享类型
			activity.shareType = 3;
			// 分享到微信消息、朋友圈
			activity.shareBookToWeChat(0/*
														 * wxShareType:分享类型
														 * 0：分享到
														 * 微信朋友;1：分享到朋友圈
														 */,
					1);

			// Log统计：点击：游戏内分享按钮点击（朋友）
			LogReport
					.getInstance()
					.reportPlatformLog("action",
							null,
							"btn_game_buy_ticket_share_pengyou",
							Integer.parseInt(activity.bookIdStr));
			LogReport
					.getInstance()
					.reportClientLog("action",
							null,
							"single_btn_game_buy_ticket_share_pengyou",
							Integer.parseInt(activity.bookIdStr));

			// Stores share type 4 and the book id, then commit() writes them synchronously, as in
			// the Moments share.
			MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE",
					4);
			MyApplication.getInstance().preferencesEditor.putInt(
					"SHARE_BOOK_ID", Integer.parseInt(activity.bookIdStr));
			MyApplication.getInstance().preferencesEditor.commit();
		}
	}
}

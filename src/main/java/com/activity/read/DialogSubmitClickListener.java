package com.activity.read;

import android.view.View;

import com.common.Constant;
import com.utils.Util;

class DialogSubmitClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	DialogSubmitClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	//提交阅读记录
	@SuppressWarnings("boxing")
	@Override
	public void onClick(final View v) {
		if (activity.confirmPopup != null) {
            if (activity.confirmPopup.isShowing()) {
                activity.confirmPopup.dismiss();
            }
        }

		if (activity.bookManager.canSendRecord()) {
			final String jsonBookRecord = activity.app.gson
					.toJson(activity.bookManager.recordList);
			activity.sendBookRecord((byte) 0,
					activity.bookManager.readToken,
					jsonBookRecord,
					activity.bookManager.sign,
					Constant.testChannelName,
					(int) Util.getClientVersion(activity)
							+ "",
					1);
		}
	}

}

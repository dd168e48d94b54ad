/*
 * Submit button of the restart popup. It closes restartPopup first.
 */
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
		if (activity.restartPopup != null) {
            if (activity.restartPopup.isShowing()) {
                activity.restartPopup.dismiss();
            }
        }

		// Only when clearPath() returns true is selectedPath serialized with the app's Gson and
		// sent with requestRestartBook using byte 0, the same request RetryClickListener sends.
		// The client version is cast to int and sent as a decimal string, so 12 becomes "12".
		if (activity.bookManager.clearPath()) {
			final String jsonBookRecord = activity.app.gson
					.toJson(activity.bookManager.selectedPath);
			activity.requestRestartBook((byte) 0,
					activity.bookManager.selectedIndex,
					jsonBookRecord,
					activity.bookManager.chapterItems,
					Constant.testChannelName,
					(int) Util.getClientVersion(activity)
							+ "",
					1);
		}
	}

}

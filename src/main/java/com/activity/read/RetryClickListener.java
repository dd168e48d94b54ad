/*
 * Handles the confirm button of the read-error dialog.
 */
package com.activity.read;

import android.content.DialogInterface;

import com.common.Constant;
import com.utils.Util;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ReadDataErrorRunnable runnable;

	RetryClickListener(final ReadDataErrorRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// 提交记录
		if (this.runnable.activity.bookManager.clearPath()) {
			final String jsonBookRecord = this.runnable.activity.app.gson
                    .toJson(this.runnable.activity.bookManager.selectedPath);
			this.runnable.activity.requestRestartBook((byte) 0,
                    this.runnable.activity.bookManager.selectedIndex,
                    jsonBookRecord, this.runnable.activity.bookManager.chapterItems,
                    Constant.testChannelName, (int) Util
                            .getClientVersion(this.runnable.activity) + "",
                    1);
		}
	}
}

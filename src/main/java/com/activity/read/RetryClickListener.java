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
		if (this.runnable.activity.bookManager.canSendRecord()) {
			final String jsonBookRecord = this.runnable.activity.app.gson
                    .toJson(this.runnable.activity.bookManager.recordList);
			this.runnable.activity.sendBookRecord((byte) 0,
                    this.runnable.activity.bookManager.readToken,
                    jsonBookRecord, this.runnable.activity.bookManager.sign,
                    Constant.testChannelName, (int) Util
                            .getClientVersion(this.runnable.activity) + "",
                    1);
		}
	}
}

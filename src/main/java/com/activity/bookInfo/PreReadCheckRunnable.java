/*
 * Decides how pre-reading starts. With a login it calls requestReadProgress. Without one, it
 * requests the detail's bookStyle when that is non-empty, or otherwise sets styleLoaded to false
 * and calls loadBook directly.
 */
package com.activity.bookInfo;

import android.text.TextUtils;

import com.book.BookPreRead;
import com.book.data.BookStyleRead;
import com.utils.Util;

class PreReadCheckRunnable implements Runnable {
	final PreReadStoryActivity activity;

	PreReadCheckRunnable(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Util.isLogin()) {
			activity.requestReadProgress();
		} else {
			if (!TextUtils.isEmpty(BookPreRead.getInstance().detail.bookStyle)) {
				activity.requestStyleDetail(BookPreRead.getInstance().detail.bookStyle);
			} else {
				BookStyleRead.getInstance().styleLoaded = false;
				activity.loadBook();
			}
		}
	}
}

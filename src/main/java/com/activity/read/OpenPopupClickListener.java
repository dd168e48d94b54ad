/*
 * Opens the share popup unless it is already visible.
 */
package com.activity.read;

import android.view.View;

class OpenPopupClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	OpenPopupClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// 打开弹出框
		if (activity.sharePopup == null)
		{
			activity.showSharePopup();
		}
		else if (!activity.sharePopup.isShowing())
		{
			activity.showSharePopup();
		}

	}
}

/*
 * Click listener that closes the description activity's share popup if it exists and is showing,
 * and otherwise does nothing.
 */
package com.activity.bookInfo;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final BookDescActivity activity;

	DismissDialogClickListener(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
			activity.sharePopup.dismiss();
		}
	}
}

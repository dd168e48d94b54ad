/*
 * Dismisses MyMessageActivity's popup when clicked, and only if it exists and is showing.
 */
package com.activity.personal;

import android.view.View;
import android.view.View.OnClickListener;

class PopupDismissClickListener implements OnClickListener {
	final MyMessageActivity activity;

	PopupDismissClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}

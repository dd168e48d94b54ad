/*
 * Dismisses MyMessageActivity's popup on any touch event, whether down, move or up; returning
 * false leaves the touch unconsumed.
 */
package com.activity.personal;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PopupDismissTouchListener implements OnTouchListener {
	final MyMessageActivity activity;

	PopupDismissTouchListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent arg1) {

		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {

			activity.popupWindow.dismiss();

		}

		return false;
	}
}

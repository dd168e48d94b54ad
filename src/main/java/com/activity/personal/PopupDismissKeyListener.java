/*
 * Dismisses MyMessageActivity's popup on the back key, on both press and release; the isShowing
 * check turns the second event into a no-op.
 */
package com.activity.personal;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class PopupDismissKeyListener implements OnKeyListener {
	final MyMessageActivity activity;

	PopupDismissKeyListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {

				activity.popupWindow.dismiss();

			}
		}
		// Returns false so the key event is not consumed and still reaches other handlers.
		return false;
	}
}

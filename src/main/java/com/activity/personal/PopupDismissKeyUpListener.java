/*
 * Dismisses MyMessageActivity's popup on the press of the back key only and ignores its release,
 * so one press acts once.
 */
package com.activity.personal;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class PopupDismissKeyUpListener implements OnKeyListener {
	final MyMessageActivity activity;

	PopupDismissKeyUpListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction()==KeyEvent.ACTION_DOWN) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
    				activity.popupWindow.dismiss();
    			}
    		}
    	}
		// False leaves the event unconsumed, so the back key still goes on to other handlers.
		return false;
	}
}

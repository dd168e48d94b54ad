/*
 * Touch listener that consumes nothing; returning false passes each touch event on to the view's
 * own handling.
 */
package com.activity.bookInfo;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
	final BookDescActivity activity;

	NoOpTouchListener(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}

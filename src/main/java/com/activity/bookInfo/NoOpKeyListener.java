/*
 * Key listener that handles no keys: returning false passes every key event on to the view's
 * normal handling.
 */
package com.activity.bookInfo;

import android.view.KeyEvent;
import android.view.View;

class NoOpKeyListener implements View.OnKeyListener {
	final BookDescActivity activity;

	NoOpKeyListener(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyEvent) {
		return false;
	}
}

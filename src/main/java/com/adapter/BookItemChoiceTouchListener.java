/*
 * Touch listener that swaps a choice button's background between the two drawables it was given,
 * through adapter.setBackground, and puts the padding back each time.
 */
package com.adapter;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a choice button's pressed image while a finger is on it and its normal image again when
 * the finger leaves. Returns false, so the tap still reaches the click listener.
 */
class BookItemChoiceTouchListener implements View.OnTouchListener {
	final BookItemAdapter adapter;
	final Drawable pressed;
	final Drawable normal;

	BookItemChoiceTouchListener(BookItemAdapter adapter, Drawable pressed, Drawable normal) {
		this.adapter = adapter;
		this.pressed = pressed;
		this.normal = normal;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 背景换掉后保持原来的内边距
		int left = v.getPaddingLeft();
		int top = v.getPaddingTop();
		int right = v.getPaddingRight();
		int bottom = v.getPaddingBottom();
		// ACTION_CANCEL is handled like UP, so a gesture taken over by the scrolling list does not
		// leave the button looking pressed. Move events fall to default and keep the current
		// image.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			adapter.setBackground(v, pressed);
			// Setting a background can replace the view's padding with the drawable's own, so the
			// values read before the change are restored.
			v.setPadding(left, top, right, bottom);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			adapter.setBackground(v, normal);
			v.setPadding(left, top, right, bottom);
			break;
		default:
			break;
		}
		return false;
	}
}

package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ChildrenListView extends ListView {

	public ChildrenListView(Context context) {
		super(context);
	}

	public ChildrenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildrenListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Never takes touches away from its children, so they always see the gesture first.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}

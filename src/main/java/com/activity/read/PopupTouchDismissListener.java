/*
 * Closes subscribePopup on any touch event, whether down, move or up.
 */
package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener implements View.OnTouchListener {
	final ReadStoryActivity activity;

	PopupTouchDismissListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
        if (activity.subscribePopup != null)
        {
            if (activity.subscribePopup.isShowing())
            {
                activity.subscribePopup.dismiss();
            }
        }

        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs after the dismiss.
        return false;
    }
}

/*
 * Closes restartPopup on the back key without checking the key action.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyDismissListener implements View.OnKeyListener
{
	final ReadStoryActivity activity;

    PopupKeyDismissListener(final ReadStoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // Both down and up events reach this branch, but after the first dismiss isShowing() is
        // false, so the second does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (activity.restartPopup != null)
            {
                if (activity.restartPopup.isShowing())
                {
                    activity.restartPopup.dismiss();
                }
            }

        }
        // Never consumes the key.
        return false;
    }
}

/*
 * Closes subscribePopup on the back key, matching PopupKeyDismissListener.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyDismissListener2 implements View.OnKeyListener
{
	final ReadStoryActivity activity;

    PopupKeyDismissListener2(final ReadStoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // The action is not checked, so this runs on down and up; the isShowing() check makes the
        // second pass a no-op.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (activity.subscribePopup != null)
            {
                if (activity.subscribePopup.isShowing())
                {
                    activity.subscribePopup.dismiss();
                }
            }

        }
        // False keeps the event flowing to other key handlers.
        return false;
    }
}

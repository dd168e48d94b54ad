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
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (activity.confirmPopup != null)
            {
                if (activity.confirmPopup.isShowing())
                {
                    activity.confirmPopup.dismiss();
                }
            }

        }
        return false;
    }
}

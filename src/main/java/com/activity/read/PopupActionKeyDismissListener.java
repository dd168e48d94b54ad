/*
 * Closes restartPopup on the back key's ACTION_DOWN.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class PopupActionKeyDismissListener implements View.OnKeyListener
{
	final ReadStoryActivity activity;

    PopupActionKeyDismissListener(final ReadStoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // 关闭PopupWindow
        if (activity.restartPopup != null)
        {
            // Acting only on ACTION_DOWN means the following ACTION_UP does nothing here.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (activity.restartPopup.isShowing())
                    {
                        activity.restartPopup.dismiss();
                    }
                }
            }
        }
        // 对于ACTION_UP 事件，将不再处理。
        return false;
    }

}

/*
 * Closes subscribePopup on the back key's ACTION_DOWN; it matches PopupActionKeyDismissListener
 * but targets subscribePopup.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class PopupActionKeyDismissListener2 implements View.OnKeyListener
{
	final ReadStoryActivity activity;

    PopupActionKeyDismissListener2(final ReadStoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // 关闭PopupWindow
        if (activity.subscribePopup != null)
        {
            // Only the down event acts, so each back press dismisses at most once.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (activity.subscribePopup.isShowing())
                    {
                        activity.subscribePopup.dismiss();
                    }
                }
            }
        }
        // 对于ACTION_UP 事件，将不再处理。
        return false;
    }

}

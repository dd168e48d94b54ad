/*
 * Global layout listener for BindPhoneActivity that treats a gap of over 100 pixels between the
 * window root height and the form root height as an open soft keyboard, and then asks the activity
 * to scroll the form.
 */
package com.activity.bindphone;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final BindPhoneActivity activity;
    final RelativeLayout rootLayout;
    final RelativeLayout innerLayout;

    KeyboardScrollListener(BindPhoneActivity activity, RelativeLayout rootLayout, RelativeLayout innerLayout)
    {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.innerLayout = innerLayout;
    }

    @Override
    public void onGlobalLayout()
    {
        int heightDiff = this.rootLayout.getRootView().getHeight() - this.rootLayout.getHeight();
        // Fires on every layout pass while the gap stays above 100, e.g. a root view of 1920 and a
        // layout of 1100 give 820, so several delayed scrolls can be queued.
        if (heightDiff > 100)
        { // if more than 100 pixels, its
            // probably a keyboard...
            activity.scrollToFocus(activity.scrollView, this.innerLayout);
        }
    }
}

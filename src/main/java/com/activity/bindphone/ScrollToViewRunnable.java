/*
 * Scrolls targetView, which BindPhoneActivity passes as its ScrollView, down by the content height
 * minus the target height. For example, content of 1200 and a view of 800 scroll to 400, and
 * shorter content clamps at 0.
 */
package com.activity.bindphone;

import android.view.View;

class ScrollToViewRunnable implements Runnable
{
    final BindPhoneActivity activity;
    final View targetView;
    final View contentView;

    ScrollToViewRunnable(BindPhoneActivity activity, View targetView, View contentView)
    {
        this.activity = activity;
        this.targetView = targetView;
        this.contentView = contentView;
    }

    @Override
    public void run()
    {
        if (targetView != null && contentView != null)
        {
            int off = contentView.getMeasuredHeight() - targetView.getHeight();
            if (off < 0)
            {
                off = 0;
            }
            targetView.scrollTo(0, off);
        }
    }
}

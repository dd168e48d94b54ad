/*
 * When run, scrolls a LoginActivity view to the bottom of its content, and does nothing if either
 * view is null.
 */
package com.activity.login;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
    final LoginActivity loginActivity;
    final View scrollView;
    final View contentView;

    ScrollToBottomRunnable(LoginActivity activity, View svView, View ctntView) {
        this.loginActivity = activity;
        this.scrollView = svView;
        this.contentView = ctntView;
    }

    @Override
    public void run() {
        if (this.scrollView != null && this.contentView != null) {
            // Example: content 1500 tall in a view 1000 high gives an offset of 500; content
            // shorter than the view would give a negative value, which is clamped to 0.
            int offset = this.contentView.getMeasuredHeight() - this.scrollView.getHeight();
            if (offset < 0) {
                offset = 0;
            }
            this.scrollView.scrollTo(0, offset);
        }
    }
}

/*
 * Scrolls a content view down by the amount a second view's measured height exceeds it, never less
 * than zero.
 */
package com.activity.shop;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {

    final BuyCoinActivity activity;

    final View contentView;
    final View scrollView;

    ScrollToBottomRunnable(BuyCoinActivity activity, View contentView, View scrollView) {
        this.activity = activity;
        this.contentView = contentView;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if(contentView != null && scrollView != null){
            // For example, a measured height of 1200 against a content height of 800 scrolls by
            // 400; a negative difference is clamped to 0.
            int offset = scrollView.getMeasuredHeight()-contentView.getHeight();
            if(offset < 0){
                offset = 0;
            }
            contentView.scrollTo(0, offset);
        }
    }
}

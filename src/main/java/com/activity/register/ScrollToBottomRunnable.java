/*
 * Scrolls a view to the bottom of its content, using parentView's measured height minus
 * scrollView's visible height as the offset.
 */
package com.activity.register;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
  final View scrollView;
  final View parentView;
  final RegisterActivity activity;

  ScrollToBottomRunnable(RegisterActivity activity, View scrollview, View parentView) {
    this.activity = activity;
    this.scrollView = scrollview;
    this.parentView = parentView;
  }

  @Override
  public void run() {
    int off = 0;

    if (scrollView == null || parentView == null) {
      return;
    }

    // For example, 1500 px of content in an 800 px viewport scrolls to y=700; content shorter than
    // the viewport gives a negative value, which is clamped to 0.
    off = parentView.getMeasuredHeight() - scrollView.getHeight();

    if (off < 0) {
      off = 0;
    }

    scrollView.scrollTo(0, off);
  }
}

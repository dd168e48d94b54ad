/*
 * Watches global layout of the buy-coin screen to guess whether the soft keyboard is open, hiding
 * the tips text and scrolling to the end when it is.
 */
package com.activity.shop;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class BuyCoinLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BuyCoinActivity activity;
    final LinearLayout rootView;
    final LinearLayout scrollView;

    BuyCoinLayoutListener(BuyCoinActivity activity, LinearLayout rootView, LinearLayout scrollView) {
        this.activity = activity;
        this.rootView = rootView;
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {

        // Height of the window's root view minus this layout's height, in pixels; a gap over 100
        // is treated as the keyboard taking space.
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        if (heightDiff > 100) {// 说明键盘是弹出状态
            activity.tipsTextView.setVisibility(View.GONE);
            activity.scrollToEnd(activity.scrollView, scrollView);
        } else {// 软键盘没有弹出来的时候
            activity.tipsTextView.setVisibility(View.VISIBLE);
        }
    }
}

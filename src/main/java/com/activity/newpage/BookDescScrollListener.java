/*
 * Fades the title bar of NewBookDescActivity from transparent to opaque white as the scroll view
 * moves, using the height of unemptyChooseLayout as the fade distance.
 */
package com.activity.newpage;

import android.graphics.Color;

import com.widget.ObservableScrollView;
import com.widget.ScrollViewListener;

class BookDescScrollListener implements ScrollViewListener {
    final NewBookDescActivity activity;

    BookDescScrollListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Read again on every scroll event, so the fade distance follows the layout's current
        // height.
        int smooth = activity.unemptyChooseLayout.getHeight();
        if (y <= 0) {   //设置标题的背景颜色
            activity.titleBarLayout.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
        } else if (y > 0 && y <= smooth) {    //滑动距离小于布局高度时，设置背景颜色透明度渐变
            // Only reached when y > 0 and y <= smooth, so smooth is at least 1 here. For example,
            // with smooth = 400 and y = 100, scale is 0.25 and alpha is 63.75, which the cast
            // truncates to 63.
            float scale = (float) y / smooth;
            float alpha = (255 * scale);
            activity.titleBarLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {    //滑动超过布局高度时设置不透明背景
            activity.titleBarLayout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
        }
    }
}

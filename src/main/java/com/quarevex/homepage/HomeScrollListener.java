/*
 * Fades HomePageFragment's title bar in as the list header scrolls off the top. While the header
 * is the first visible item, the bar's white background, the magnifier and bottom-line backgrounds
 * and the dark title text grow more opaque with the scrolled distance, reaching full opacity at
 * half the header's height. Once a later item is first, everything is fully opaque. The computed
 * alpha and threshold are written back into the fragment's fields.
 */
package com.quarevex.homepage;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

/** 滚动时的响应事件 */
class HomeScrollListener implements AbsListView.OnScrollListener {
    /** 外部类 */
    final HomePageFragment fragment;

    /** 构造器 */
    HomeScrollListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state changes are ignored; all the fading happens in onScroll.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.firstVisibleItem = firstVisibleItem;
        // 第一个可见item是HeaderView时，按其滚动距离渐变标题栏透明度
        if (firstVisibleItem == 0) {
//第一个item已加载的view
            View firstVisibleItemView = view.getChildAt(0);
            if (firstVisibleItemView != null) {
//HeadView与顶部相邻的距离
                int distance = -firstVisibleItemView.getTop();
                fragment.scrollThreshold = firstVisibleItemView.getHeight() / 2;
                // Distances past the threshold return early and leave the last alpha in place;
                // full opacity is then set once firstVisibleItem becomes 1 or more.
                if (distance > fragment.scrollThreshold || distance < 0)
                    return;

//              distance 占阀值的百分比
                float percent = (float) distance / (float) fragment.scrollThreshold;
                fragment.titleAlpha = (int) (255F * percent);

                fragment.titleBar.setBackgroundColor(Color.argb((fragment.titleAlpha), 255, 255, 255));

                fragment.magnifyIcon.getBackground().setAlpha(fragment.titleAlpha);
                fragment.bottomLine.getBackground().setAlpha(fragment.titleAlpha);

                fragment.title.setTextColor(Color.argb((fragment.titleAlpha), 50, 50, 50));
                fragment.titleBar.invalidate();
            }
        }
//在其他item下，全不透明；
        else if (firstVisibleItem > 0) {
            fragment.titleAlpha = 255;
            fragment.titleBar.setBackgroundColor(Color.argb((fragment.titleAlpha), 255, 255, 255));
            fragment.title.setTextColor(Color.argb((fragment.titleAlpha), 50, 50, 50));
            fragment.magnifyIcon.getBackground().setAlpha(fragment.titleAlpha);
            fragment.bottomLine.getBackground().setAlpha(fragment.titleAlpha);

        } else {
            // A negative firstVisibleItem makes the bar, text and icons fully transparent.
            fragment.titleAlpha = 0;
            fragment.titleBar.setBackgroundColor(Color.argb((fragment.titleAlpha), 255, 255, 255));
            fragment.title.setTextColor(Color.argb((fragment.titleAlpha), 50, 50, 50));
            fragment.magnifyIcon.getBackground().setAlpha(fragment.titleAlpha);
            fragment.bottomLine.getBackground().setAlpha(fragment.titleAlpha);
        }
    }
}

/*
 * Callback for ObservableScrollView scroll changes, given the view, the new offsets and the
 * previous offsets.
 */
package com.widget;

//滚动监听
public interface ScrollViewListener {
    void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}

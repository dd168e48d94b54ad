/*
 * ScrollView that reports each scroll position change to one optional ScrollViewListener. It
 * passes itself with the new and the previous x and y offsets, after the superclass has handled
 * the change. Setting a new listener replaces the old one, and null stops the reports.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);
       // Programmatic scrolls reach the listener too, since they also pass through
       // onScrollChanged.
       if (scrollListener != null){
           scrollListener.onScrolled(this, x, y, oldx, oldy);
       }
    }
}

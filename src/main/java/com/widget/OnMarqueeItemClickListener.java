/*
 * Callback that receives a tapped notice's index in the MarqueeView list, together with its
 * TextView.
 */
package com.widget;

import android.widget.TextView;

public interface OnMarqueeItemClickListener {
    public void onItemClick(int position, TextView textView);
}

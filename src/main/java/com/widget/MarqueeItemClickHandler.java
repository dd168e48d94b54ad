/*
 * Click listener bound to one notice TextView of a MarqueeView that forwards the item's index and
 * view to the marquee's listener. The listener is read at click time, so one set after the views
 * are built is still used, and nothing happens while it is null.
 */
package com.widget;

import android.view.View;
import android.widget.TextView;

class MarqueeItemClickHandler implements View.OnClickListener {

    final MarqueeView marqueeView;
    final int index;
    final TextView itemView;

    MarqueeItemClickHandler(MarqueeView marqueeView, int index, TextView itemView) {
        this.marqueeView = marqueeView;
        this.index = index;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        if (marqueeView.itemClickListener != null) {
            marqueeView.itemClickListener.onItemClick(index, itemView);
        }
    }
}

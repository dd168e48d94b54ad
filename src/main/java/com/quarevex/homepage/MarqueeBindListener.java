/*
 * Marquee item listener whose onBind does nothing, so the factory built in setupMarquee gets a
 * listener that adds nothing when an item view is bound.
 */
package com.quarevex.homepage;

import android.widget.TextView;

import com.widget.marqueen.MarqueeFactory;
import com.widget.marqueen.OnMarqueeItemListener;

/** 绑定监听对象 */
class MarqueeBindListener implements OnMarqueeItemListener<TextView, String> {
    /** 外部类 */
    final HomePageFragment fragment;

    /** 构造器 */
    MarqueeBindListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBind(MarqueeFactory.ViewHolder<TextView, String> view) {
    }
}

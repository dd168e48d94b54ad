/*
 * Starts HomePageFragment's marquee flipping on any message it receives, whatever its what value;
 * setupMarquee sends it one 3 seconds after configuring the marquee.
 */
package com.quarevex.homepage;

import android.os.Handler;
import android.os.Message;

/** 翻页效果 */
class MarqueeFlipHandler extends Handler {
    /** 外部类 */
    final HomePageFragment fragment;

    /** 构造器 */
    MarqueeFlipHandler(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.marqueeView.startFlipping();
    }
}

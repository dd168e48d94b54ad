/*
 * A ViewFlipper that slides notices in and out and takes its children from a MarqueeFactory.
 * setMarqueeFactory links the two both ways and loads the items. Later setData calls on the
 * factory come back through refreshItems, which swaps the children and keeps the flipping state.
 * Flipping is refused while there is at most one child.
 */
package com.widget.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.zenranex.ssswynr.google.R;

/**
 * 上下滚动的公告栏: 条目来自 MarqueeFactory, 每隔 interval 毫秒换下一条。
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeFactory<? extends View, ?> factory;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each flip uses these animations. setAnimDuration changes their duration later on the
        // same instances.
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out));
    }

    /** 两条之间的间隔, 毫秒 */
    public void setInterval(int interval) {
        setFlipInterval(interval);
    }

    /** 一次进出动画的时长, 毫秒 */
    public void setAnimDuration(int duration) {
        Animation in = getInAnimation();
        if (in != null) {
            in.setDuration(duration);
        }
        Animation out = getOutAnimation();
        if (out != null) {
            out.setDuration(duration);
        }
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        // Detaching the previous factory keeps its setData calls from rebuilding this view.
        if (this.factory != null && this.factory != factory) {
            this.factory.attachToMarqueeView(null);
        }
        this.factory = factory;
        factory.attachToMarqueeView(this);
        refreshItems();
    }

    /** 换成工厂当前的条目, 从第一条开始 */
    void refreshItems() {
        // The flipping state is read before stopping, so that a running marquee resumes after the
        // swap and a stopped one stays stopped.
        boolean flipping = isFlipping();
        stopFlipping();
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            // A view can belong to only one parent, so it is taken out of any earlier parent
            // before it is added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (flipping) {
            // Goes through the override below, so a list shrunk to one item does not start
            // flipping.
            startFlipping();
        }
    }

    /**
     * 只有一条时不翻: 翻页会让这一条反复滚出又滚进。
     */
    @Override
    public void startFlipping() {
        // With zero or one child the call is ignored. If items are added later, flipping starts
        // only when refreshItems resumes it or a caller starts it again.
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }
}

/*
 * A ViewPager whose finger swiping can be switched off with setNoScroll. It never intercepts a
 * gesture that begins within limitHeight of the top of the screen, which leaves those touches to
 * the page content. Page changes made in code through setCurrentItem still work either way.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.utils.DensityUtil;

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    PointF lastTouch = new PointF();

    private int limitHeight = 200;

    public NoScrollViewPager(Context context) {
        super(context);
        initLimitHeight(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimitHeight(context);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void initLimitHeight(Context context){
        limitHeight = DensityUtil.dip2px(context,220);
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing the event means drags never turn pages while noScroll is set.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is tested. Later moves in the same gesture skip this check and fall
        // through to the noScroll test below.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            lastTouch.x = ev.getRawX();
            lastTouch.y = ev.getRawY();
            if(lastTouch.y < limitHeight){
                return false;
            }
        }
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}

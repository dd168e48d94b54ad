/*
 * A pull-to-refresh frame that passes touches starting near the top of the screen straight to its
 * children, so a pull can only begin lower down. requestDisallowInterceptTouchEvent records a
 * child's request, and while that request holds, dispatchTouchEvent skips the pull handling for
 * every touch.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.utils.DensityUtil;
import com.utils.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

//禁止左右与上下同时滑动冲突
public class NoScrollPtrFrameLayout extends PtrFrameLayout {
    PointF lastTouch = new PointF();
    private int limitHeight = 300;

    private BridgeWebView mineWebView = null;

    private boolean disallowIntercept = false;

    public NoScrollPtrFrameLayout(Context context) {
        super(context,null);
        initLimitHeight(context);
    }

    public NoScrollPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initLimitHeight(context);

    }

    public NoScrollPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLimitHeight(context);
    }

    public void setMineWebView(BridgeWebView view){
        this.mineWebView = view;
    }

    public void initLimitHeight(Context context) {
        // This replaces the field's 300 default at construction, because every constructor calls
        // this method.
        limitHeight = DensityUtil.dip2px(context, 220);
        LogUtil.logDebug("limitH:" + limitHeight);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The request is remembered until a child passes false again. The super call still sends
        // it on up the view hierarchy.
        this.disallowIntercept = disallowIntercept;

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        if(disallowIntercept){
            b = dispatchTouchEventSupper(ev);
        }else {
                // getRawY is measured from the top of the screen, not from this view, so the
                // threshold ignores where the frame sits.
                lastTouch.x = ev.getRawX();
                lastTouch.y = ev.getRawY();

                // touches in the top area bypass the pull-to-refresh handling
                if (lastTouch.y < limitHeight) {
                    b = dispatchTouchEventSupper(ev);
                } else {
                    b = super.dispatchTouchEvent(ev);
                }
        }
        return b;
    }
}

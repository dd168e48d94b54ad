/*
 * Frame layout that enlarges its touch target. The constructor reads touchWidth and touchHeight as
 * pixel dimensions from XML attributes. Each layout pass that changes its bounds posts a
 * TouchDelegateRunnable, built from this view and its parent, to the parent's queue, so that work
 * runs only after the current layout pass has finished.
 */
package com.selmenia.extendedtouchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container whose touch area is touchWidth x touchHeight, centred on the view, whatever its
 * drawn size. The larger area is installed on the parent as a TouchDelegate once the view is
 * laid out. A dimension left unset (-1) keeps the view's own size on that axis.
 */
public class ExtendedTouchView extends FrameLayout {

    /** The touch area in the parent's coordinates, filled by TouchDelegateRunnable. */
    final Rect hitRect = new Rect();
    /**
     * Pixel values from TypedArray.getDimension, where -1 means unset; a view built with the
     * Context-only constructor keeps -1 on both axes.
     */
    float touchWidth = -1;
    float touchHeight = -1;

    public ExtendedTouchView(Context context) {
        super(context);
    }

    public ExtendedTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.ExtendedTouchView, defStyle, 0);
        touchWidth = a.getDimension(R$styleable.ExtendedTouchView_touchWidth, -1);
        touchHeight = a.getDimension(R$styleable.ExtendedTouchView_touchHeight, -1);
        // The TypedArray must be recycled once read; both values have already been copied into
        // fields.
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The delegate rect depends on this view's position, so it is rebuilt after each move.
        // The resolved sizes are kept, so the rect stays the same size.
        if (changed && getParent() instanceof View) {
            // Reached only when the bounds changed and the parent is a View; a view at the root of
            // a window has a non-View parent and gets no delegate.
            View parent = (View) getParent();
            parent.post(new TouchDelegateRunnable(this, parent));
        }
    }
}

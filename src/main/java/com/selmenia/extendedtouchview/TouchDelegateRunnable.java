/*
 * Enlarges a view's touch area: it grows the touch view's hit rectangle evenly on each side to the
 * requested size, then sets a TouchDelegate on the given view that forwards touches inside that
 * rectangle.
 */
package com.selmenia.extendedtouchview;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchDelegateRunnable implements Runnable {
    final ExtendedTouchView touchView;
    final View view;

    TouchDelegateRunnable(ExtendedTouchView touchView, View view) {
        this.touchView = touchView;
        this.view = view;
    }

    @Override
    public void run() {
        touchView.getHitRect(touchView.hitRect);

        // A dimension set to -1 keeps the view's own size.
        // Then set the TouchDelegate on the given view.
        if (touchView.touchWidth != -1) {
            // For touchWidth 100 and a hit width of 60, the padding is 20, so left moves out by 20
            // and right by 20, giving a width of 100.
            float horizontalPadding = (touchView.touchWidth - touchView.hitRect.width()) / 2.0f;
            touchView.hitRect.right += horizontalPadding;
            touchView.hitRect.left -= horizontalPadding;
        }

        if (touchView.touchHeight != -1) {
            float verticalPadding = (touchView.touchHeight - touchView.hitRect.height()) / 2.0f;
            touchView.hitRect.bottom += verticalPadding;
            touchView.hitRect.top -= verticalPadding;
        }

        // Storing the final size replaces any -1, so a later run pads to this size.
        touchView.touchWidth = touchView.hitRect.width();
        touchView.touchHeight = touchView.hitRect.height();

        view.setTouchDelegate(new TouchDelegate(touchView.hitRect, touchView));
    }
}

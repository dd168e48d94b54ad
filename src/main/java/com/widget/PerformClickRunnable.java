/*
 * Posted by UISwitchButton on a tap, so that performClick runs on a later message-loop pass and
 * not inside the touch event.
 */
package com.widget;

class PerformClickRunnable implements Runnable {
    final UISwitchButton button;

    PerformClickRunnable(UISwitchButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.performClick();
    }
}

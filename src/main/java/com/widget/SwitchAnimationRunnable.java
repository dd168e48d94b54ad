/*
 * Runs one frame of the UISwitchButton slide. While the button's animating flag is set, it moves
 * the thumb one step and reposts itself for 16 ms later; clearing the flag ends the loop.
 */
package com.widget;

final class SwitchAnimationRunnable implements Runnable {
    final UISwitchButton button;

    SwitchAnimationRunnable(UISwitchButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (button.animating) {
            button.stepAnimation();
            button.postFrame(this);
        }
    }
}

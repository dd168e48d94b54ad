/*
 * Applies a checked state to a UISwitchButton when run; the button posts it with a 10 ms delay
 * once a switch animation reaches either end.
 */
package com.widget;

class SetCheckedRunnable implements Runnable {

    final UISwitchButton button;
    final boolean checked;

    SetCheckedRunnable(UISwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void run() {
        button.setChecked(checked);
    }
}

/*
 * Pairs an int type with a TextView and adds a no-argument constructor next to the two-argument
 * one.
 */
package com.bean;

import android.widget.TextView;

import org.litepal.crud.DataSupport;

public class ButtonItem extends DataSupport {
    public int type = 0;
    public TextView buttons = null;

    public ButtonItem() {

    }

    public ButtonItem(int type, TextView buttons) {
        this.type = type;
        this.buttons = buttons;
    }
}

/*
 * Key listener for the buy-ticket screen that returns false for every key, so no key event is
 * consumed.
 */
package com.activity.shop;

import android.view.KeyEvent;
import android.view.View;

class BuyTicketKeyListener implements View.OnKeyListener {

    final BuyTicketActivity activity;

    BuyTicketKeyListener(BuyTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}

/*
 * Click listener that removes the RelativeLayout given at construction from the buy-flower
 * activity's root layout.
 */
package com.activity.shop;

import android.view.View;
import android.widget.RelativeLayout;

class BuyFlowerRemoveClickListener implements View.OnClickListener {

    final BuyFlowerActivity activity;

    final RelativeLayout layout;

    BuyFlowerRemoveClickListener(BuyFlowerActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        activity.rootViewRl.removeView(layout);
    }
}

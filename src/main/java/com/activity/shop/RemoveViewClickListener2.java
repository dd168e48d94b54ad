/*
 * Click listener that removes the RelativeLayout given at construction from the buy-coin
 * activity's root layout.
 */
package com.activity.shop;

import android.view.View;
import android.widget.RelativeLayout;

class RemoveViewClickListener2 implements View.OnClickListener {

    final BuyCoinActivity activity;

    final RelativeLayout layout;

    RemoveViewClickListener2(BuyCoinActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        activity.rootViewLayout.removeView(layout);
    }
}

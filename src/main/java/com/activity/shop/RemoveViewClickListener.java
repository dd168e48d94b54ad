/*
 * Click listener that removes the RelativeLayout given at construction from the pay-mode
 * activity's root layout.
 */
package com.activity.shop;

import android.view.View;
import android.widget.RelativeLayout;

class RemoveViewClickListener implements View.OnClickListener {

    final SelectPayModeActivity activity;

    final RelativeLayout layout;

    RemoveViewClickListener(SelectPayModeActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        activity.rootLayout.removeView(layout);
    }
}

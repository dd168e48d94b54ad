/*
 * Click handler that closes activity.subscriptionPopup when it exists and is showing, and does
 * nothing otherwise.
 */
package com.activity.bookInfo;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    DismissPopupClickListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.subscriptionPopup != null
                && activity.subscriptionPopup.isShowing()) {
            activity.subscriptionPopup.dismiss();//关闭购买本书详情
        }
    }
}

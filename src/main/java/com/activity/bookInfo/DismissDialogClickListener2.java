/*
 * Click handler that closes activity.dashangPopup when it exists and is showing; otherwise a click
 * does nothing.
 */
package com.activity.bookInfo;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final BookDescActivity activity;

    DismissDialogClickListener2(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dashangPopup != null
                && activity.dashangPopup.isShowing()) {
            activity.dashangPopup.dismiss();//关闭打赏详情
        }
    }
}

/*
 * Key listener that closes activity.dashangPopup when back is pressed while that popup is showing.
 */
package com.activity.bookInfo;

import android.view.KeyEvent;
import android.view.View;

class DialogBackKeyListener implements View.OnKeyListener {
    final BookDescActivity activity;

    DialogBackKeyListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //点击返回
                // Only the down event dismisses, so one back press acts once rather than on both
                // down and up. False is still returned, so the key is not consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (activity.dashangPopup != null
                            && activity.dashangPopup.isShowing()) {
                        activity.dashangPopup.dismiss(); //点击返回时关闭打赏详情
                    }
                }
                return false;
        }
        return false;
    }
}

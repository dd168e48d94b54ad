/*
 * Key listener that closes activity.sharePopup when back is pressed while the popup is showing.
 */
package com.activity.bookInfo;

import android.view.KeyEvent;
import android.view.View;

class BuyBookDialogBackKeyListener implements View.OnKeyListener {
    final BookDescActivity activity;

    BuyBookDialogBackKeyListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //点击返回
                if (activity.sharePopup != null
                        && activity.sharePopup.isShowing()) {
                    activity.sharePopup.dismiss();//点击返回时关闭分享界面
                }
                // Returning false leaves the key unconsumed, so the back press still goes on to
                // normal handling. The action is not checked, so both down and up events reach
                // this branch.
                return false;
        }
        return false;
    }
}

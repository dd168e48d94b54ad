/*
 * Applies the more-games configuration to MyFragment's views when GameConfigCallback has filled
 * the fragment's fields and sent message 0; any other message is ignored.
 */
package com.quarevex;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.MyApplication;

/** 更多游戏推广Handler */
class MoreGameHandler extends Handler {
    /** 外部类 */
    final MyFragment fragment;

    /** 构造器 */
    MoreGameHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The red dot shows whenever the saved version differs from the server's, so it
                // stays until MoreGameClickListener saves the new version, and the whole layout
                // follows the MoreGameSwitch value stored in isLoaded.
                String moreGameVersionOld = MyApplication.getInstance().preferences.getString("MoreGameVersion", "");
                if (moreGameVersionOld.equals(fragment.moreGameVersion)) {
                    fragment.redDotImage.setVisibility(View.GONE);
                } else {
                    fragment.redDotImage.setVisibility(View.VISIBLE);
                }
                if (fragment.isLoaded) {
                    fragment.moreGameLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.moreGameLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
}

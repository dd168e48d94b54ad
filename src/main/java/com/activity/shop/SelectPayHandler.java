/*
 * A Handler bound to the pay-mode activity whose handleMessage does nothing with any message.
 */
package com.activity.shop;

import android.os.Handler;
import android.os.Message;

class SelectPayHandler extends Handler {

    final SelectPayModeActivity activity;

    SelectPayHandler(SelectPayModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}

/*
 * Handler for CommentReplayActivity that empties the comment input box on message 2. Messages 0
 * and 1, and any other what value, change nothing.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class ClearInputHandler extends Handler {
    final CommentReplayActivity activity;

    ClearInputHandler(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
        } else if (msg.what == 1) {
        } else if (msg.what == 2) {
            activity.inputEdit.setText("");
        }
    }
}

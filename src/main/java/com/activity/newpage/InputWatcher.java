/*
 * Only afterTextChanged acts, and it reads the whole current text rather than the changed range,
 * so pasting, deleting or replacing all give the same colour for the same final text.
 */
package com.activity.newpage;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenranex.ssswynr.google.R;

/**
 * Watches the reply box of CommentReplayActivity: the send button turns grey while the trimmed
 * text is empty and back to the active blue once there is something to send. The button stays
 * clickable, so an empty reply is still refused by onClick with a toast.
 */
class InputWatcher implements TextWatcher {
    final CommentReplayActivity activity;

    InputWatcher(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, "hi " trims to "hi", length 2, and gives the blue colour; a box holding
        // only spaces or newlines trims to length 0 and turns grey.
        boolean empty = s.toString().trim().length() == 0;
        activity.sendButton.setBackgroundColor(activity.getResources().getColor(
                empty ? R.color.common_title_bg_c9c9c9 : R.color.shop_bg_24c8e0));
    }
}

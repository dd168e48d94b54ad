/*
 * Recolours CommentActivity's send button after every edit of the comment box, picking the grey
 * colour for empty text and the blue one otherwise.
 */
package com.activity.newpage;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenranex.ssswynr.google.R;

/**
 * CommentActivity 评论输入监听：
 * 输入框有内容时发送按钮显示为可发送的蓝色，内容为空（去掉首尾空白）时显示为灰色。
 *
 * <p>按钮始终可点击，空内容仍由 onClick() 提示并拒绝。</p>
 */
class CommentTextWatcher implements TextWatcher {
    final CommentActivity activity;

    CommentTextWatcher(CommentActivity activity) {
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
        // Trimming makes input of only whitespace count as empty: "  " gives length 0 and the grey
        // colour, while " a" gives length 1 and blue.
        boolean empty = s.toString().trim().length() == 0;
        activity.sendButton.setBackgroundColor(activity.getResources().getColor(
                empty ? R.color.common_title_bg_c9c9c9 : R.color.shop_bg_24c8e0));
    }
}

/*
 * Supplies the notice strip with single-line text views, one per notice string, all sharing the
 * same size, colour and left alignment.
 */
package com.widget.marqueen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 首页公告: 每条公告一行文字, 过长时末尾省略。
 */
public class NoticeMF extends MarqueeFactory<TextView, String> {

    public NoticeMF(Context context) {
        super(context);
    }

    @Override
    protected TextView generateMarqueeItemView(String data) {
        TextView textView = new TextView(context);
        textView.setText(data);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Size is given in sp, so the text follows the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#5f5f5f"));
        return textView;
    }
}

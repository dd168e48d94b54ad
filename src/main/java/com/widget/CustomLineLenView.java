/*
 * Draws its text in rows of a fixed number of characters instead of letting TextView wrap it,
 * using its own Paint built from the XML textSize and textColor attributes. onDraw cuts the string
 * into consecutive substrings of textSize characters. It draws each substring one font spacing
 * lower than the previous one. Only whole rows are drawn, so characters after the last full group
 * do not appear.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义每行字符的数量
 */
public class CustomLineLenView extends TextView{

    // 每行字符数
    private int textSize = 14;
    // 文本的宽度和高度
    private Rect bounds = null;
    // 画笔
    private Paint paint = null;
    // 画出来的文本
    private String text = null;

    // 字体大小
    private float paintTextSize;
    // 字体颜色
    private int paintTextColor;

    public CustomLineLenView(Context context) {
        this(context, null);
    }

    public CustomLineLenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLineLenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads raw integer attribute values from the android namespace, falling back to 15 and
        // white when they are absent or when attrs is null.
        paintTextSize = attrs == null ? 15 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "textSize", 15);
        paintTextColor = attrs == null ? android.graphics.Color.WHITE : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "textColor", android.graphics.Color.WHITE);

        paint = new Paint();
        // 设置文本大小
        paint.setTextSize(paintTextSize);
        // 设置颜色
        paint.setColor(paintTextColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        text = getText().toString();
        if (text != null) {
            // 定义行数
            int lines = 0;
            // Integer division counts full rows only; e.g. 30 characters at 14 per row gives 2
            // rows covering characters 0 to 27.
            lines = (text.length()) / textSize;
            int startText = 0;
            // 如果文本内容没用满当前行，则不会执行
            for (int i = 0; i < lines; i++) {
                // 开始截取文本内容
                String cutString = text.substring(startText, startText + textSize);
                startText += textSize;
                // The first baseline sits at -ascent, so the tops of the glyphs touch y 0; each
                // further row drops by one font spacing.
                canvas.drawText(cutString, 0, -paint.ascent() + i * paint.getFontSpacing(), paint);
            }
        }
    }
}

/*
 * Draws a thin horizontal progress bar with the percentage written at the end of the filled part.
 * The reached segment, the text and the unreached segment are laid along one centre line. The bar
 * length set aside for progress excludes the text and its gaps, so the number never runs past the
 * right edge. The bar heights and the text offset are turned from dp into pixels once, in the
 * constructor.
 */
package com.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 横向进度条, 已完成部分的末端显示百分比数字: ──── 45% ········
 * 进度沿用 ProgressBar 的 setProgress / setMax, 只是画法不同。
 */
public class NumberProgressBar extends ProgressBar {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    /** 数字两侧与进度条的空隙 */
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        reachedBarHeight = dp(1.5f);
        unreachedBarHeight = dp(1f);
        textOffset = dp(3f);

        int reachedColor = Color.parseColor("#24c8e0");
        reachedPaint.setColor(reachedColor);
        unreachedPaint.setColor(Color.parseColor("#cccccc"));
        textPaint.setColor(reachedColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Height is the tallest of the text and the two bars plus vertical padding. Width is
        // always the spec size, whatever its mode.
        int wanted = (int) Math.ceil(Math.max(textHeight, Math.max(reachedBarHeight, unreachedBarHeight)))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        // A max of zero gives ratio 0 rather than dividing by zero.
        float ratio = max > 0 ? (float) getProgress() / max : 0f;
        // The percentage is truncated, so 2 of 3 shows "66%".
        String text = (int) (ratio * 100) + "%";
        float textWidth = textPaint.measureText(text);

        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;

        // 数字紧跟已完成部分, 但不越出右边
        float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * ratio;
        // The usable length leaves room for the text and both gaps. With width 200, no padding,
        // text 20 wide and offset 3, the usable length is 174. At 50% the reached bar ends at 87
        // and the text starts at 90.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2,
                    reachedPaint);
        }
        // At 0% there is no reached bar and no leading gap, so the text starts flush at the left
        // padding.
        float textStart = reachedEnd + (reachedEnd > left ? textOffset : 0);
        // Shifting by half of (descent + ascent) puts the text's vertical centre on the bar's
        // centre line.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% in the same example the text ends at 197 and the unreached bar would start at
        // 200. That equals `right`, so it is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right,
                    centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }
}

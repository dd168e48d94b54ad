/*
 * Notice carousel built on ViewFlipper: each string in a notice list becomes a TextView child, and
 * the flipper cycles through the children with in and out animations. Styling, flip interval and
 * animation duration come from styled attributes read once in the constructor. showNotices stores
 * the list and rebuilds the children. Each child gets a click handler that reports its index to an
 * OnMarqueeItemClickListener.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenranex.ssswynr.google.R;
import com.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播通告控件
 */

public class MarqueeView extends ViewFlipper {

    private Context context;
    private List<String> notices;
    /**
     * True only when the layout sets an animation duration; otherwise the animation resources keep
     * their own durations.
     */
    private boolean hasDuration = false;
    private int flipInterval = 2000;
    private int animDuration = 500;
    /**
     * Size in sp, passed to TextView.setTextSize, which reads a plain float as sp.
     */
    private int noticeTextSize = 14;
    private int noticeTextColor = Color.WHITE;
    private int noticeGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    OnMarqueeItemClickListener itemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        if (notices == null) {
            notices = new ArrayList<>();
        }

        // Attribute indexes 0 to 4 hold interval, duration, text size, colour and gravity, in that
        // order.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
        flipInterval = a.getInteger(0, flipInterval);
        hasDuration = a.hasValue(1);
        animDuration = a.getInteger(1, animDuration);
        if (a.hasValue(2)) {
            // getDimension returns pixels, which are converted back to sp so that createNoticeView
            // can pass sp to setTextSize.
            noticeTextSize = (int) a.getDimension(2, noticeTextSize);
            noticeTextSize = DensityUtil.px2sp(this.context, noticeTextSize);
        }
        noticeTextColor = a.getColor(3, noticeTextColor);

        // Value 1 centres the text and 2 right-aligns it, vertically centred; any other value
        // keeps the default left, vertically centred.
        switch (a.getInt(4, 0)) {
            case 1:
                noticeGravity = Gravity.CENTER;
                break;
            case 2:
                noticeGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                break;
        }

        a.recycle();

        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (hasDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (hasDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    public void showNotices(List<String> notices) {
        setNotices(notices);
        rebuildViews();
    }

    /**
     * 重新刷新轮播视图
     *
     * @return <i>true</i> 是否成功重新创建了轮播视图
     */
    public boolean rebuildViews() {
        // Leaves the existing children in place when there is nothing to show.
        if (notices == null || notices.size() == 0) {
            return false;
        }

        // Clears the old children first, so rebuilding never stacks duplicate notices.
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            TextView tf = createNoticeView(notices.get(i), i);
            tf.setOnClickListener(new MarqueeItemClickHandler(this, i, tf));
            addView(tf);
        }

        // A single notice stays still; flipping is started only for two or more notices.
        if (notices.size() > 1) {
            startFlipping();
        }

        return true;
    }

    /**
     * 动态构建轮播的TextView
     */
    private TextView createNoticeView(String s, int i) {
        TextView tf = new TextView(context);
        tf.setGravity(noticeGravity);
        tf.setText(s);
        tf.setTextColor(noticeTextColor);
        tf.setTextSize(noticeTextSize);
        // The tag holds the notice index that getPosition reads back from the shown child.
        tf.setTag(i);

        return tf;
    }

    public int getPosition() {
        // Reads the index tag set in createNoticeView from the child currently displayed.
        return ((Integer) getCurrentView().getTag());
    }

    public List<String> getNotices() {
        return notices;
    }

    /**
     * Stores only the list reference; the views change only when rebuildViews runs.
     */
    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnMarqueeItemClickListener listener) {
        itemClickListener = listener;
    }
}

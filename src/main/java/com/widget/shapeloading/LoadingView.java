/*
 * Builds a white rounded card holding, from top to bottom, a 20 dp shape, a grey oval shadow 40 dp
 * below it and a line of text, and bounces the shape over the shadow in a loop.
 * startAnimationCycle plays the drop and continueAnimationCycle the rise, each attaching a
 * listener that holds this view. The running flag is set on attach and cleared on detach, and each
 * half checks it first, so the loop stops once the view leaves the window. currentAnimator always
 * holds the half now playing, so detach can cancel it.
 */
package com.widget.shapeloading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 加载中动画: 图形落下(落地时变形)再弹起, 下方的影子随高度缩放, 最下面是提示文字。
 * 挂到窗口上时开始循环, 离开窗口时停止。
 */
public class LoadingView extends LinearLayout {

    /**
     * Length in ms of each half, so one drop plus one rise plays its two animator sets for 1000
     * ms.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Shadow width factor while the shape is at the top: 0.2 of the 23 dp oval is about 4.6 dp,
     * growing to the full 23 dp as the shape lands.
     */
    private static final float SHADOW_MIN_SCALE = 0.2f;

    /**
     * Package-private, so other classes of this package can reach the shape directly.
     */
    ShapeLoadingView shapeLoadingView;
    private ImageView indicationView;
    private TextView loadTextView;

    /** 图形落下的距离, 像素 */
    private float distance;
    /** 在窗口上时为 true; 为 false 时循环的下一步不再开始 */
    private boolean running = false;
    /**
     * Replaced each time a half starts; onDetachedFromWindow cancels it and sets it back to null.
     */
    private AnimatorSet currentAnimator;
    /**
     * Built once, so attach and detach remove and post the same instance.
     */
    private final Runnable startRunnable = new LoadingDismissRunnable(this);

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels with the display density and truncates; for example, 16 dp at density
     * 1.5 gives 24 px and at density 2.0 gives 32 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackgroundDrawable(background);

        distance = dp(40);

        shapeLoadingView = new ShapeLoadingView(context);
        addView(shapeLoadingView, new LayoutParams(dp(20), dp(20)));

        indicationView = new ImageView(context);
        GradientDrawable shadow = new GradientDrawable();
        shadow.setShape(GradientDrawable.OVAL);
        shadow.setColor(Color.parseColor("#d0d0d0"));
        indicationView.setImageDrawable(shadow);
        // The oval drawable is given no size of its own, so FIT_XY stretches it over the 23 x 3 dp
        // box.
        indicationView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams shadowParams = new LayoutParams(dp(23), dp(3));
        // The top margin equals distance, so a shape moved down by distance ends with its bottom
        // edge on the shadow's top edge.
        shadowParams.topMargin = (int) distance;
        addView(indicationView, shadowParams);
        // 图形停在顶上时影子最小
        indicationView.setScaleX(SHADOW_MIN_SCALE);

        loadTextView = new TextView(context);
        loadTextView.setTextColor(Color.parseColor("#5f5f5f"));
        loadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(8);
        addView(loadTextView, textParams);
    }

    /**
     * May be called before or after attach; an empty text leaves the text view and its 8 dp margin
     * in the layout.
     */
    public void setLoadingText(CharSequence text) {
        loadTextView.setText(text);
    }

    /**
     * 循环的前半: 图形从顶上落下, 影子变大; 落地后由 RestartAnimatorListener 让图形变形并接着弹起。
     */
    void startAnimationCycle() {
        // Off the window this returns without creating an animator, so nothing keeps the loop
        // going until an attach sets running again.
        if (!running) {
            return;
        }
        // The drop runs from 0 to distance under AccelerateInterpolator, so the shape speeds up
        // toward the ground while the shadow grows from 0.2 to 1 in step.
        ObjectAnimator fall = ObjectAnimator.ofFloat(shapeLoadingView, "translationY", 0, distance);
        ObjectAnimator grow = ObjectAnimator.ofFloat(indicationView, "scaleX", SHADOW_MIN_SCALE, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(fall, grow);
        set.addListener(new RestartAnimatorListener(this));
        currentAnimator = set;
        set.start();
    }

    /**
     * 循环的后半: 图形边转一圈边弹回顶上, 影子缩小; 到顶后由 DismissAnimatorListener 开始下一轮。
     */
    void continueAnimationCycle() {
        if (!running) {
            return;
        }
        // The rise uses DecelerateInterpolator to slow to a stop at the top; a full 360-degree
        // turn looks the same as 0, so the next drop starts upright.
        ObjectAnimator rise = ObjectAnimator.ofFloat(shapeLoadingView, "translationY", distance, 0);
        ObjectAnimator shrink = ObjectAnimator.ofFloat(indicationView, "scaleX", 1f, SHADOW_MIN_SCALE);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(shapeLoadingView, "rotation", 0, 360);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(rise, shrink, rotate);
        set.addListener(new DismissAnimatorListener(this));
        currentAnimator = set;
        set.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before posting, so the cycle the post leads to does not return at once.
        running = true;
        // Removing any earlier post first means a quick detach and attach leaves only one pending
        // start.
        removeCallbacks(startRunnable);
        postDelayed(startRunnable, 80);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 先清标记: cancel 也会回调 onAnimationEnd, 标记为 false 时那里的下一步直接返回
        running = false;
        // Drops a start still pending from an attach less than 80 ms ago.
        removeCallbacks(startRunnable);
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}

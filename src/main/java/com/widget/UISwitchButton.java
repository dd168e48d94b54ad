/*
 * CheckBox drawn as a slide switch from two bitmaps scaled from the layout size: a track chosen by
 * the checked state, and a thumb drawn at horizontal offset thumbX. Touch handling tells a quick
 * tap, which animates to the opposite state, from a drag, which moves the thumb with the finger.
 * On release after a drag, the thumb animates toward whichever half it lies in. The animation
 * advances the thumb every 16 ms through a handler and, at either end, posts setChecked, which
 * fixes thumb and track and notifies up to two listeners. The checked state lives in this class's
 * own field, and the CheckBox implementation is not called.
 */
package com.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.zenranex.ssswynr.google.R;

/**
 * CheckBox to represent like iOS switch button
 *
 */
public class UISwitchButton extends CheckBox {

    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap thumbNormalBitmap;
    private Bitmap thumbPressedBitmap;
    private Bitmap thumbBitmap;
    private Bitmap trackBitmap;

    /**
     * Target of the delayed frame messages sent by postFrame.
     */
    private Handler handler;

    private float bitmapWidth;
    private float bitmapHeight;

    /**
     * The thumb is scaled to a square as tall as the track, so its width equals the track height.
     */
    private float thumbWidth;
    /**
     * Distance between thumb's left/right and track's left side when OFF/ON
     */
    private float minThumbX;
    /**
     * Rightmost thumb offset, equal to the track width minus the thumb width; the thumb rests here
     * when checked.
     */
    private float maxThumbX;
    private float thumbX;

    /**
     * Touch-down coordinates; the deltas in onTouchEvent are measured from these.
     */
    private float downX;
    private float downY;
    private float downThumbX; // thumbX when down()
    /**
     * Longest press-to-release time still counted as a tap: the pressed-state duration plus the
     * tap timeout.
     */
    private int clickTimeout;
    private int touchSlop;
    private PerformClickRunnable clickRunnable;

    /**
     * Set during a drag from the thumb position, and used as the animation direction on release.
     */
    private boolean targetChecked; // the target checked state
    /**
     * While listeners run, a setChecked call made from inside one still updates the state but does
     * not notify the listeners again.
     */
    private boolean inCheckedCallback; // guards against re-entrant listener calls

    private RectF bounds;

    /**
     * Read by SwitchAnimationRunnable on each frame; set by startAnimation and cleared when the
     * thumb reaches an end.
     */
    boolean animating;

    /**
     * Animation speed in pixels per second: 350 dp converted to pixels and rounded.
     */
    private float animDistance; // distance move per second
    /**
     * Running thumb position during the animation, copied into thumbX on each step.
     */
    private float animPosition;
    private float animStep;

    // ---------------------- CheckBox properties ------------------

    private boolean checked;

    private android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener; // standard listener
    private android.widget.CompoundButton.OnCheckedChangeListener checkedWidgetListener; // internal listener for widget

    /**
     * Full opacity; a disabled switch is drawn at a third of it, 85.
     */
    private final int enabledAlpha = 255;
    private int alpha = enabledAlpha;

    private final float animDistanceDp = 350;

    /**
     * Pixel size used when the layout gives no positive width or height.
     */
    private final int defaultWidth = 82;
    private final int defaultHeight = 50;

    private Paint paint;

    public UISwitchButton(Context context, AttributeSet attrs, int themeAttr) {
        super(context, attrs, themeAttr);
        // Starts checked, so the track and thumb are set up for the on state.
        checked = true;

        handler = new AnimationHandler(this);

        readAttributes(context, attrs);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        // default android.R.attr.checkboxStyle
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources res = context.getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Indexes 0 and 1 of the SwitchButton styleable hold the width and height in pixels; 0
        // means unset.
        int w = ta.getDimensionPixelSize(0, 0);
        int h = ta.getDimensionPixelSize(1, 0);
        ta.recycle();

        // If either size is not positive, both fall back together to 82 by 50.
        if (w <= 0 || h <= 0) {
            w = defaultWidth;
            h = defaultHeight;
        }

        clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        onBitmap = BitmapFactory.decodeResource(res, R.drawable.new_switch_btn_bg_green);
        offBitmap = BitmapFactory.decodeResource(res, R.drawable.new_switch_btn_bg_white);
        thumbNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.new_switch_btn_normal);
        thumbPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.new_switch_btn_pressed);

        // In the layout editor the bitmaps stay unscaled and the sizes stay zero; onDraw then
        // skips the bitmaps.
        if (!isInEditMode()) {
            onBitmap = Bitmap.createScaledBitmap(onBitmap, w, h, true);
            offBitmap = Bitmap.createScaledBitmap(offBitmap, w, h, true);
            // Thumb bitmaps are scaled to h by h, a square as tall as the track.
            thumbNormalBitmap = Bitmap.createScaledBitmap(thumbNormalBitmap, h, h, true);
            thumbPressedBitmap = Bitmap.createScaledBitmap(thumbPressedBitmap, h, h, true);

            thumbBitmap = thumbNormalBitmap;
            trackBitmap = checked ? onBitmap : offBitmap;

            bitmapWidth = onBitmap.getWidth();
            bitmapHeight = onBitmap.getHeight();
            thumbWidth = thumbNormalBitmap.getWidth();

            minThumbX = 0;
            // e.g. an 82 by 50 track gives a thumb width of 50 and a travel range of 0 to 32
            // pixels.
            maxThumbX = bitmapWidth - thumbWidth;
            thumbX = checked ? maxThumbX : minThumbX;

            // e.g. density 2 gives 350 * 2 + 0.5 = 700.5, truncated to 700 px per second.
            animDistance = (int) (animDistanceDp * res.getDisplayMetrics().density + 0.5f);

            bounds = new RectF(0, 0, bitmapWidth, bitmapHeight);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        // With integer arithmetic, 255 / 3 is 85.
        alpha = enabled ? enabledAlpha : enabledAlpha / 3;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Posted rather than called directly, so the state change and listener calls run after the
     * current animation step.
     */
    private void setCheckedDelayed(final boolean value) {
        postDelayed(new SetCheckedRunnable(this, value), 10);
    }

    /**
     * A call with the current state returns at once, so listeners fire only on real changes; the
     * thumb jumps straight to its end position without animating.
     */
    @Override
    public void setChecked(boolean newChecked) {
        if (checked != newChecked) {
            checked = newChecked;
            thumbX = checked ? maxThumbX : minThumbX;
            trackBitmap = checked ? onBitmap : offBitmap;

            invalidate();

            if (!inCheckedCallback) {
                inCheckedCallback = true;
                // The standard listener is told before the internal widget listener.
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(this, checked);
                if (checkedWidgetListener != null)
                    checkedWidgetListener.onCheckedChanged(this, checked);
                inCheckedCallback = false;
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Package-private second listener, kept apart from the public one so that both can be set at
     * once.
     */
    void setOnCheckedChangeWidgetListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
        checkedWidgetListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A disabled switch returns false and so consumes no touches.
        if (!isEnabled())
            return false;

        int action = ev.getAction();

        float x = ev.getX();
        float y = ev.getY();

        // Computed from the last down position for every action, but only the up case uses them.
        float deltaX = Math.abs(x - downX);
        float deltaY = Math.abs(y - downY);

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // disallow parent touch
                ViewParent parent = getParent();
                // Stops scrolling parents from taking over the gesture while the thumb is being
                // dragged.
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);

                downX = x;
                downY = y;

                thumbBitmap = thumbPressedBitmap;
                // Drag offsets start from the thumb's resting end, not from where the finger
                // lands.
                downThumbX = checked ? maxThumbX : minThumbX;

                break;

            case MotionEvent.ACTION_MOVE:

                float time = ev.getEventTime() - ev.getDownTime();

                // The thumb follows the finger's horizontal movement, then is clamped to the range
                // from minThumbX to maxThumbX.
                thumbX = downThumbX + ev.getX() - downX;
                if (thumbX >= maxThumbX)
                    thumbX = maxThumbX;

                if (thumbX <= minThumbX)
                    thumbX = minThumbX;

                // True once the thumb's left edge passes the offset at which the thumb would be
                // centred; e.g. an 82 px track with a 50 px thumb gives 41 - 25 = 16.
                targetChecked = (thumbX > bitmapWidth / 2 - thumbWidth / 2);

                break;

            case MotionEvent.ACTION_UP:

                // On release, movement under touch slop on both axes in less than clickTimeout
                // counts as a tap; anything else counts as a drag and animates toward
                // targetChecked.
                thumbBitmap = thumbNormalBitmap;
                time = ev.getEventTime() - ev.getDownTime();

                // click
                if (deltaY < touchSlop && deltaX < touchSlop && time < clickTimeout) {

                    if (clickRunnable == null) {
                        clickRunnable = new PerformClickRunnable(this);
                    }

                    // When the runnable cannot be queued, post returns false and the click runs at
                    // once.
                    if (!post(clickRunnable))
                        performClick();

                } else {
                    // sliding
                    startAnimation(targetChecked);
                }
                break;

            default:
                break;
        }

        // Redraws after every event, so changes to the thumb bitmap and position show.
        invalidate();
        // Returns true while enabled, so the view keeps receiving the rest of the gesture.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Taps and programmatic clicks animate toward the opposite state, and the checked state
        // changes only when the animation ends; super is not called.
        startAnimation(!checked);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing into a layer with the current alpha makes a disabled switch appear translucent.
        canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);

        if (!isInEditMode()) {
            canvas.drawBitmap(trackBitmap, 0, 0, paint);
            canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is the track bitmap size regardless of the parent's measure specs; in
        // edit mode it is 0 by 0.
        setMeasuredDimension((int) bitmapWidth, (int) bitmapHeight);
    }

    private void startAnimation(boolean checked) {

        animating = true;
        // The sign of the step comes from the target state: a positive step moves right, toward
        // checked.
        animStep = checked ? animDistance : -animDistance;
        animPosition = thumbX;

        // Runs the first frame at once; later frames arrive through postFrame.
        new SwitchAnimationRunnable(this).run();
    }

    private void stopAnimation() {
        animating = false;
    }

    final void stepAnimation() {

        // animStep = distance per second
        float step = animStep * 16 / 1000;

        // Each step covers 16 ms of travel; at 700 px per second that is 11.2 px, so the 32 px
        // range takes three frames.
        animPosition += step;
        // Reaching either end stops the loop, clamps the thumb there and queues the matching
        // checked state.
        if (animPosition <= minThumbX) {
            stopAnimation();
            animPosition = minThumbX;
            setCheckedDelayed(false);
        } else if (animPosition >= maxThumbX) {
            stopAnimation();
            animPosition = maxThumbX;
            setCheckedDelayed(true);
        }
        thumbX = animPosition;

        invalidate();
    }

    /**
     * 用handler来做动画消息队列的增加，但要使用绘图，还是在ui线程中
     */
    public void postFrame(Runnable frame) {
        // Message code 1000 carries the frame runnable and is delivered after 16 ms, about one
        // frame at 60 Hz.
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = frame;
        handler.sendMessageDelayed(msg, 16);
    }
}

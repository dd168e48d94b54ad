/*
 * Draws the view's own text shifted left by a growing offset, so the text scrolls horizontally
 * frame by frame while a flag is set, and a click on the view toggles that flag. Each onDraw reads
 * the current text, paint and baseline afresh and draws once. While scrolling, it then advances
 * the offset and invalidates itself to request the next frame. The offset and the flag survive
 * state save and restore through the nested SavedState parcel.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.os.Parcel;

public class AutoScrollTextView extends TextView implements View.OnClickListener {

    public static final String TAG = AutoScrollTextView.class.getSimpleName();

    /**
     * Value that scrollOffset jumps back to once it passes the text width; zero restarts the text
     * at its normal position.
     */
    private float resetOffset = 0f;
    private float baseOffset = 0f;

    /**
     * Number of pixels the text is drawn left of textX; it grows by 0.5 per frame while scrolling.
     */
    private float scrollOffset = 0f;
    private float textBaselineY = 0f;
    private float textX = 0f;
    /**
     * Width of the current text in pixels, recomputed on each draw; it is the wrap-around
     * threshold for the offset.
     */
    private float maxOffset = 0f;

    /**
     * Public flag read by onDraw; setting it directly, without startScrolling or stopScrolling,
     * takes effect only at the next redraw.
     */
    public boolean scrolling = false;
    private Paint textPaint = null;
    private String text = "";

    public AutoScrollTextView(Context context) {
        super(context);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Registers the view as its own click listener, so each tap toggles scrolling; a later
     * setOnClickListener call replaces this.
     */
    private void initView() {
        this.setOnClickListener(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);

        state.scrollOffset = scrollOffset;
        state.scrolling = scrolling;

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // A state not produced by this class's onSaveInstanceState is passed through unchanged to
        // the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        scrollOffset = ss.scrollOffset;
        // There is no invalidate here; the restored offset and flag show on the next draw, which
        // resumes scrolling if the saved flag was true.
        scrolling = ss.scrolling;

    }

    public void startScrolling() {
        scrolling = true;
        this.invalidate();
    }

    public void stopScrolling() {
        scrolling = false;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        textPaint = getPaint();
        text = getText().toString();
        textBaselineY = getBaseline();
        maxOffset = textPaint.measureText(text);

        // Subtracting the offset moves the text left; at offset 0 it sits at textX.
        canvas.drawText(text, textX - scrollOffset, textBaselineY, textPaint);

        if (scrolling) {

            // Advances half a pixel per frame; e.g. text 200 px wide reaches offset 200.5 > 200
            // after 401 frames and is then reset.
            scrollOffset = (float) (scrollOffset + 0.5);

            if (scrollOffset > maxOffset)
                scrollOffset = resetOffset;

            // Invalidating from inside onDraw schedules the next frame, so scrolling runs without
            // a timer until the flag is cleared.
            this.invalidate();
        }

    }

    @Override
    public void onClick(View v) {

        if (scrolling)
            stopScrolling();
        else
            startScrolling();

    }

    public static class SavedState extends View.BaseSavedState {

        public boolean scrolling = false;
        public float scrollOffset = 0f;

        SavedState(Parcelable state) {
            super(state);
        }

        private SavedState(Parcel in) {
            super(in);

            // The flag is parcelled as a one-element boolean array; reads here must follow the
            // order used by writeToParcel: super state, then the array, then the float.
            boolean array[] = in.createBooleanArray();
            if (array != null && array.length > 0)
                scrolling = array[0];

            scrollOffset = in.readFloat();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            super.writeToParcel(dest, flags);

            // write booleans
            boolean array[] = {scrolling};
            dest.writeBooleanArray(array);

            dest.writeFloat(scrollOffset);
        }

        /**
         * Lets the framework rebuild a SavedState from a parcel through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}

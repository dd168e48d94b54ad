package com.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Keeps the scroll offset and the scrolling flag across instance-state save and restore.
 */
public class AutoScrollTextView$SavedState extends View.BaseSavedState {

    public boolean scrolling = false;
    public float scrollOffset = 0f;

    AutoScrollTextView$SavedState(Parcelable state) {
        super(state);
    }

    private AutoScrollTextView$SavedState(Parcel in) {
        super(in);

        // Must read in the same order writeToParcel writes: superclass state, the boolean array,
        // then the float. A null or empty array leaves scrolling false.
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
        // Written as a one-element array, so the reader must take element 0.
        dest.writeBooleanArray(array);

        dest.writeFloat(scrollOffset);
    }

    public static final Parcelable.Creator<AutoScrollTextView$SavedState> CREATOR = new Parcelable.Creator<AutoScrollTextView$SavedState>() {
        public AutoScrollTextView$SavedState createFromParcel(Parcel in) {
            return new AutoScrollTextView$SavedState(in);
        }

        public AutoScrollTextView$SavedState[] newArray(int size) {
            return new AutoScrollTextView$SavedState[size];
        }
    };

}

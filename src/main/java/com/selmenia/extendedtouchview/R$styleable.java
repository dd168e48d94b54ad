/*
 * Groups the touch-size attribute IDs into one styleable array, with each one's index position in
 * it.
 */
package com.selmenia.extendedtouchview;

public final class R$styleable {

        public static final int[] ExtendedTouchView = {
            0x7f010059, 0x7f01005a
        };
        public static final int ExtendedTouchView_touchHeight = 1;
        public static final int ExtendedTouchView_touchWidth = 0;
    }

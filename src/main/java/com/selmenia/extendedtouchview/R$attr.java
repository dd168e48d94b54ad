/*
 * Attribute resource IDs for the touch-area width and height values.
 */
package com.selmenia.extendedtouchview;

public final class R$attr {
        public static final int touchHeight = 0x7f01005a;
        public static final int touchWidth = 0x7f010059;
    }

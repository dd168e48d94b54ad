/*
 * Callback that takes an index and an image count as two ints.
 */
package com.widget.pickphoto;

public interface IntPairCallback {
	void onPair(int index, int imageCount);
}

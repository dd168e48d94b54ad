/*
 * Converts dp to whole pixels using the screen's density.
 */
package com.widget.flowlayoutdemo;

import android.content.Context;

public class DisplayUtils {

	/** dp 转像素, 四舍五入 */
	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For 3dp at density 1.5, 4.5 + 0.5 truncates to 5.
		return (int) (dp * scale + 0.5f);
	}
}

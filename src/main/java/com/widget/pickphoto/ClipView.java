/*
 * Draws a translucent black mask above and below a centered square whose side equals the view
 * width, outlined by 1 px white lines. Example: a view 1080 by 1500 leaves the square from y 210
 * to 1290 and masks 0 to 210 and 1290 to 1500.
 */
package com.widget.pickphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Paint paint = new Paint();

		paint.setColor(0xAA000000); // 半透明黑色遮罩
		canvas.drawRect(0, 0, width, height / 2 - width / 2, paint);
		canvas.drawRect(0, height / 2 + width / 2, width, height, paint);
		
		paint.setColor(0xFFFFFFFF); // 白色
		// White lines: the top one sits just above the square, the left and right ones lie inside
		// its edges, and the bottom one sits just below.
		canvas.drawRect(0, height / 2 - width / 2 - 1, width, height / 2 - width / 2, paint);
		canvas.drawRect(0, height / 2 - width / 2, 1, height / 2 + width / 2, paint);
		canvas.drawRect(width - 1, height / 2 - width / 2, width, height / 2 + width / 2, paint);
		canvas.drawRect(0, height / 2 + width / 2, width, height / 2 + width / 2 + 1, paint);
	
	}

}

/*
 * Animation that scales a view linearly between 1 and the given scaleX and scaleY, growing forward
 * or shrinking when reverse is set. The constructor keeps the pivot and target as raw values.
 * initialize converts them using the view and parent sizes, and applyTransformation then uses the
 * difference between the converted and raw values as the scale pivot.
 */
package com.activity.read.anim;

import android.content.Context;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ContentScaleAnimation extends Animation {
	private float scaleX;
	private float scaleY;
	private float relPivotX;
	private float pivotX, pivotY;
	private float targetX, targetY;
	private float relTargetX;
	private float relTargetY;
	private float relPivotY;
	private final float reserved;

	private boolean reverse;

	private Context context;

	public ContentScaleAnimation(Context context, float x, float y,
                                 float targetX, float targetY, float scaleX, boolean reverse, float scaleX2,
                                 float scaleY) {
		super();
		this.context = context;
		relPivotX = x;

		relPivotY = y;
		// The third float argument lands only in reserved; the scale itself comes from scaleX2 and
		// scaleY.
		reserved = scaleX;
		this.reverse = reverse;
		this.scaleX = scaleX2;
		this.scaleY = scaleY;

		relTargetX = targetX;
		relTargetY = targetY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float sx = 1, sy = 1;
		final Matrix matrix = t.getMatrix();

		if (reverse) {
			sx = (scaleX - 1) * (1 - interpolatedTime) + 1;
			sy = (scaleY - 1) * (1 - interpolatedTime) + 1;
			matrix.postScale(sx, sy, targetX - relTargetX, targetY
					- relTargetY);
		} else {

			// Linear from 1 at time 0 to scaleX at time 1; with scaleX 3, time 0.5 gives a scale
			// of 2.
			sx = (scaleX - 1) * interpolatedTime + 1;
			sy = (scaleY - 1) * interpolatedTime + 1;
			matrix.postScale(sx, sy, pivotX - relPivotX, pivotY
					- relPivotY);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		pivotX = resolveX(relPivotX, parentWidth, width);
		pivotY = resolveY(relPivotY, parentHeight, height);
		targetX = resolveX(relTargetX, parentWidth, width);
		targetY = resolveY(relTargetY, parentHeight, height);

	}

	private float resolveX(float num, int refWidth, int width) {
		// Stretches num by parent / (parent - view): num 100 with parent 1080 and view 180 gives
		// 120, so the pivot handed to postScale is 120 - 100 = 20. Equal view and parent sizes
		// divide by zero in float arithmetic.
		return num * refWidth / (refWidth - width);
	}

	private float resolveY(float num, int refHeight, int height) {
		return num * refHeight / (refHeight - height);
	}
}

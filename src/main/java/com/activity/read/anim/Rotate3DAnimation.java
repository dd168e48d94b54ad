/*
 * Animation that spins a view about the Y axis between two angles while scaling it, the rotating
 * counterpart of ContentScaleAnimation. On each frame the Camera writes a fresh rotation matrix
 * into the transformation. A linear scale is then post-applied about a pivot that initialize
 * derives from the raw pivot or target and the view and parent sizes. initialize must run before
 * any frame, since it creates the Camera.
 */
package com.activity.read.anim;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float relPivotX;

	private float pivotX, pivotY;
	private float targetX, targetY;
	private final float relPivotY;
	private float relTargetX;
	private float relTargetY;
	private final float depth;
	private Camera camera;
	private boolean reverse;

	private float scaleX;
	private float scaleY;

	private Context activityContext;

	/**
	 * Creates a rotation on the Y axis combined with a scale.
	 * 
	 * @param fromDegrees
	 *            the start angle of the rotation
	 * @param toDegrees
	 *            the end angle of the rotation
	 * @param reverse
	 *            true to run from toDegrees back to fromDegrees and shrink
	 *            back from the scale, false otherwise
	 */
	public Rotate3DAnimation(Context context, float fromDegrees,
			float toDegrees, float pivotX, float pivotY, final float targetX,
			final float targetY, float depth, final boolean reverse,
			float scaleX, float scaleY) {
		activityContext = context;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		relPivotX = pivotX;
		relPivotY = pivotY;
		this.depth = depth;
		this.reverse = reverse;
		this.scaleX = scaleX;
		this.scaleY = scaleY;

		relTargetX = targetX;
		relTargetY = targetY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		pivotX = resolveX(relPivotX, parentWidth, width);
		pivotY = resolveY(relPivotY, parentHeight, height);
		targetX = resolveX(relTargetX, parentWidth, width);
		targetY = resolveY(relTargetY, parentHeight, height);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;

		if (reverse) {
			// Reverse walks from toDegrees back to fromDegrees. For a turn from 0 to -90 at time
			// 0.25, it gives -67.5 instead of the forward -22.5.
			degrees = toDegrees + (fromDegrees - toDegrees) * interpolatedTime;
		}

		float sx = 1, sy = 1;
		final Matrix matrix = t.getMatrix();
		final Camera camera = this.camera;
		// save and restore keep each frame's rotateY from piling onto the previous frame's, so the
		// angle is absolute on every frame.
		camera.save();

		camera.rotateY(degrees);

		// Overwrites the transformation matrix with a rotation about the view's origin; the scale
		// below is composed after it.
		camera.getMatrix(matrix);

		camera.restore();

		if (reverse) {
			// Shrinks from scaleX at time 0 back to 1 at time 1, about the target-derived pivot
			// rather than the pivot one.
			sx = (scaleX - 1) * (1 - interpolatedTime) + 1;
			sy = (scaleY - 1) * (1 - interpolatedTime) + 1;
			matrix.postScale(sx, sy, targetX - relTargetX, targetY
					- relTargetY);
		} else {

			sx = (scaleX - 1) * interpolatedTime + 1;

			sy = (scaleY - 1) * interpolatedTime + 1;
			matrix.postScale(sx, sy, pivotX - relPivotX, pivotY
					- relPivotY);
		}

	}

	private float resolveX(float num, int refWidth, int width) {
		return num * refWidth / (refWidth - width);
	}

	private float resolveY(float num, int refHeight, int height) {
		return num * refHeight / (refHeight - height);
	}
}

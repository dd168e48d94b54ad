/*
 * Custom view that draws one filled shape and, on request, morphs it into the next shape in a
 * fixed cycle: triangle to circle, circle to square, and square back to triangle. startAnimation
 * sets animating and invalidates. Each onDraw frame then advances progress by a fixed step, blends
 * the fill color with ArgbEvaluator, draws the in-between path and invalidates again. When the
 * morph finishes, shape moves on and animating clears. The next frame draws the new shape at rest,
 * which resets progress and stores the offsets that the following morph reads.
 */
package com.widget.shapeloading;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zenranex.ssswynr.google.R;
import com.nineoldandroids.animation.ArgbEvaluator;

public class ShapeLoadingView extends View {

    private int rectColor;
    private int circleColor;
    private int triangleColor;

    /**
     * onDraw clears this flag when a morph ends; while it is true, every frame requests another
     * frame.
     */
    public boolean animating = false;
    private Paint paint;
    /**
     * Fraction of the current morph, advanced on each frame and reset to 0 by each resting frame.
     */
    private float progress;

    /**
     * Pixel offsets written by the resting triangle and square frames and read by the next morph
     * from that shape. Both stay 0 until one of those frames is drawn.
     */
    private float offsetY = 0;
    private float offsetX = 0;

    /**
     * Once a morph finishes, this already returns the next shape, even before that shape is drawn.
     */
    public Shape getShape() {
        return shape;
    }

    /**
     * Starts as a resting circle, so the first morph is circle to square.
     */
    private Shape shape = Shape.SHAPE_CIRCLE;
    private Interpolator interpolator = new DecelerateInterpolator();

    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Bézier handle length relative to the circle's radius. Control points sit magic / 2 of the
     * width from the centre line, which is magic times a radius of half the width, the standard
     * cubic approximation of a quarter circle.
     */
    private float controlPointRatio = 0.5522848f;

    public ShapeLoadingView(Context context) {
        super(context);
        initPaint();
    }

    public ShapeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShapeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShapeLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }


    /**
     * 状态点画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.triangle));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        setBackgroundColor(getResources().getColor(R.color.view_bg));

        triangleColor = getResources().getColor(R.color.triangle);
        circleColor = getResources().getColor(R.color.circle);
        rectColor = getResources().getColor(R.color.triangle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A gone view draws nothing and requests no further frame.
        if (getVisibility() == GONE) {
            return;
        }
        switch (shape) {
            case SHAPE_TRIANGLE:
                // Triangle to circle: progress grows by 0.1611113 per frame, so from 0 it passes 1
                // on the seventh frame (about 1.128). It is clamped to 1 only after that frame's
                // color has been taken.
                if (animating) {
                    progress += 0.1611113;
                    int evaluate = (int) colorEvaluator.evaluate(progress, triangleColor, circleColor);
                    paint.setColor(evaluate);
                    Path mPath = new Path();
                    mPath.moveTo(widthFraction(0.5f), heightFraction(0));
                    if (progress >= 1) {
                        shape = Shape.SHAPE_CIRCLE;
                        animating = false;
                        progress = 1;
                    }
                    // The side control points move up and outward as progress grows. With the
                    // resting offsets (offsetX about 0.2835w, offsetY 0.375h) and progress 1,
                    // controlX is about -0.159w and controlY about 0.119h, which bows the sides
                    // into arcs.
                    float controlY = offsetY - heightFraction(0.25555554f * progress);
                    float controlX = offsetX - 1.7320508f * widthFraction(0.25555554f * progress);

                    mPath.quadTo(widthFraction(1) - controlX, controlY, widthFraction(0.9330127f), heightFraction(0.75f));
                    // The base control point drops below the 0.75h baseline by 2 × 0.2556 ×
                    // progress of the height, rounding the bottom edge.
                    mPath.quadTo(widthFraction(0.5f), heightFraction(0.75f + 2 * 0.25555554f * progress), widthFraction(0.066987306f), heightFraction(0.75f));
                    mPath.quadTo(controlX, controlY, widthFraction(0.5f), heightFraction(0));
                    mPath.close();
                    canvas.drawPath(mPath, paint);
                    // This runs even on the finishing frame, so the resting circle is drawn next
                    // and resets progress.
                    invalidate();
                } else {
                    Path mPath = new Path();
                    paint.setColor(getResources().getColor(R.color.triangle));
                    mPath.moveTo(widthFraction(0.5f), heightFraction(0));
                    // The base corners sit at 0.8660254 of the height, the height-to-side ratio of
                    // an equilateral triangle, so a square view shows an equilateral triangle.
                    mPath.lineTo(widthFraction(1), heightFraction(1 * 0.8660254f));

                    mPath.lineTo(widthFraction(0), heightFraction(0.8660254f));
                    // Stored for the triangle-to-circle morph, which bends the triangle's sides
                    // around these points.
                    offsetX = widthFraction(0.28349364f);
                    offsetY = heightFraction(0.375f);
                    progress = 0f;
                    mPath.close();
                    canvas.drawPath(mPath, paint);
                }
                break;
            case SHAPE_CIRCLE:
                if (animating) {

                    // Circle to square: magic is read before the increment. As magic grows, the
                    // control points move toward the corners and the outline squares up.
                    float magic = controlPointRatio + progress;
                    progress += 0.12;

                    // The morph ends once the new progress plus magic reaches 1.9. Frame six gives
                    // 0.72 + 1.1523 = 1.8723 and frame seven gives 0.84 + 1.2723 = 2.1123, so the
                    // morph takes seven frames.
                    if (progress + magic >= 1.9f) {//到头了，下次执行新的shape，而且停止动画
                        shape = Shape.SHAPE_RECT;
                        animating = false;
                    }
                    int rgb = (int) colorEvaluator.evaluate(progress, circleColor, rectColor);
                    paint.setColor(rgb);
                    Path mPath = new Path();
                    mPath.moveTo(widthFraction(0.5f), heightFraction(0));
                    mPath.cubicTo(
                            widthFraction(0.5f + magic / 2.0f), heightFraction(0),
                            widthFraction(1), heightFraction(0.5f - magic / 2.0f),
                            widthFraction(1), heightFraction(0.5f));
                    mPath.cubicTo(
                            widthFraction(1), widthFraction(0.5f + magic / 2.0f),
                            widthFraction(0.5f + magic / 2.0f), heightFraction(1),
                            widthFraction(0.5f), heightFraction(1));
                    mPath.cubicTo(
                            widthFraction(0.5f - magic / 2.0f), widthFraction(1),
                            widthFraction(0), heightFraction(0.5f + magic / 2.0f),
                            widthFraction(0), heightFraction(0.5f));
                    mPath.cubicTo(
                            widthFraction(0), widthFraction(0.5f - magic / 2.0f),
                            widthFraction(0.5f - magic / 2.0f), heightFraction(0),
                            widthFraction(0.5f), heightFraction(0));
                    mPath.close();
                    canvas.drawPath(mPath, paint);

                    // As in the triangle case, this also runs on the last frame, so the resting
                    // square is drawn next and resets progress.
                    invalidate();
                } else {
                    paint.setColor(getResources().getColor(R.color.circle));
                    Path mPath = new Path();
                    float magic = controlPointRatio;
                    mPath.moveTo(widthFraction(0.5f), heightFraction(0));
                    mPath.cubicTo(
                            widthFraction(0.5f + magic / 2.0f), heightFraction(0),
                            widthFraction(1), heightFraction(magic / 2.0f),
                            widthFraction(1), heightFraction(0.5f));
                    mPath.cubicTo(
                            widthFraction(1), widthFraction(0.5f + magic / 2.0f),
                            widthFraction(0.5f + magic / 2.0f), heightFraction(1),
                            widthFraction(0.5f), heightFraction(1));
                    mPath.cubicTo(
                            widthFraction(0.5f - magic / 2.0f), widthFraction(1),
                            widthFraction(0), heightFraction(0.5f + magic / 2.0f),
                            widthFraction(0), heightFraction(0.5f));
                    mPath.cubicTo(
                            widthFraction(0), widthFraction(0.5f - magic / 2.0f),
                            widthFraction(0.5f - magic / 2.0f), heightFraction(0),
                            widthFraction(0.5f), heightFraction(0));
                    // Reset so that the next circle-to-square morph starts from 0.
                    progress = 0;
                    mPath.close();
                    canvas.drawPath(mPath, paint);
                }
                break;
            case SHAPE_RECT:
                if (animating) {
                    // Square to triangle: progress grows by 0.15 per frame, reaches 1.05 on the
                    // seventh frame and is clamped to 1. The top edge shrinks from both ends
                    // toward its middle while the bottom corners move in by offsetX × progress and
                    // up by (height − offsetY) × progress.
                    progress += 0.15;
                    if (progress >= 1) {
                        shape = Shape.SHAPE_TRIANGLE;
                        animating = false;
                        progress = 1;
                    }
                    int evaluate = (int) colorEvaluator.evaluate(progress, rectColor,triangleColor);

                    paint.setColor(evaluate);
                    Path mPath = new Path();
                    mPath.moveTo(widthFraction(0.5f * progress), heightFraction(0));
                    mPath.lineTo(heightFraction(1 - 0.5f * progress), heightFraction(0));
                    // With the resting offsets (0.067w, 0.75h) at progress 1, the corners land on
                    // (0.933w, 0.75h) and (0.067w, 0.75h). These are the points where the
                    // triangle-to-circle path ends its side curves.
                    float x = offsetX * progress;
                    float y = (heightFraction(1) - offsetY) * progress;
                    mPath.lineTo(widthFraction(1) - x, heightFraction(1) - y);

                    mPath.lineTo(widthFraction(0) + x, heightFraction(1) - y);
                    mPath.close();
                    canvas.drawPath(mPath, paint);
                    invalidate();
                } else {
                    paint.setColor(getResources().getColor(R.color.rect));
                    // Offsets for the square-to-triangle morph; they place its end corners on the
                    // base corners used by the triangle-to-circle path.
                    offsetX = widthFraction(0.066987306f);
                    offsetY = heightFraction(0.75f);
                    Path mPath = new Path();
                    mPath.moveTo(widthFraction(0), heightFraction(0));
                    mPath.lineTo(widthFraction(1), heightFraction(0));

                    mPath.lineTo(widthFraction(1), heightFraction(1));
                    mPath.lineTo(widthFraction(0), heightFraction(1));
                    mPath.close();
                    progress = 0;
                    canvas.drawPath(mPath, paint);
                }
                break;
        }
    }

    /**
     * Both helpers scale a fraction from 0 to 1 to pixels of the current size, so every shape is 0
     * by 0 before layout.
     */
    private float widthFraction(float x) {
        return getWidth() * x;
    }

    private float heightFraction(float y) {
        return getHeight() * y;
    }


    /**
     * Starts one morph from the current shape, and onDraw ends it. Calling this during a morph
     * only requests another frame.
     */
    public void startAnimation() {
        animating = true;
        invalidate();
    }

    /**
     * Becoming visible forces a redraw, so the current shape or morph frame is painted again.
     */
    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        if (v == VISIBLE) {
            invalidate();
        }
    }

    /**
     * The cycle order comes from the transitions in onDraw, not from the order of this
     * declaration.
     */
    public enum Shape {
        SHAPE_TRIANGLE, SHAPE_RECT, SHAPE_CIRCLE;
    }
}

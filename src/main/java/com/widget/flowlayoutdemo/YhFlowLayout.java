/*
 * Lays out children left to right and wraps them into rows. onMeasure and onLayout apply the same
 * wrap rule, so the height measured for N rows matches the positions handed out. Spacing from
 * setSpacing is applied only between neighbours, never at row edges. GONE children take no room,
 * and a child wider than a whole row still gets a row to itself.
 */
package com.widget.flowlayoutdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子视图从左到右排, 一行放不下就换行(搜索页的热词和历史记录)。
 */
public class YhFlowLayout extends ViewGroup {

	/** 同一行相邻两个子视图的间距, 像素 */
	private int horizontalSpacing = 0;
	/** 相邻两行的间距, 像素 */
	private int verticalSpacing = 0;

	public YhFlowLayout(Context context) {
		super(context);
	}

	public YhFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YhFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Triggers a fresh measure and layout so that rows are re-wrapped with the new gaps.
	 */
	public void setSpacing(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// 宽度不受限时整行不换
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		boolean lineEmpty = true;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are measured against this view's own specs, so each child's width is
			// bounded by what the parent offered.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// A row wraps only when it already holds a child. With a 300px limit, 10px spacing and
			// three 100px children, the third child needs 210 + 10 + 100 = 320, which is more than
			// 300, so it starts row two.
			if (!lineEmpty && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
				lineEmpty = true;
			}
			lineWidth += (lineEmpty ? 0 : horizontalSpacing) + childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineEmpty = false;
		}
		// Closes the last row, which the loop never flushes. Its height gets no trailing vertical
		// spacing.
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		// With EXACTLY the given width is used as is. Otherwise resolveSize takes the content
		// width, capped by an AT_MOST size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions run in the view's own coordinates with padding included. `x > maxRight` is
		// therefore the same test as onMeasure's `lineWidth > maxLineWidth`, just shifted by the
		// left padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		boolean lineEmpty = true;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// This must stay identical to the wrap test in onMeasure. If the two differ, rows land
			// outside the measured height.
			if (!lineEmpty && x + horizontalSpacing + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
				lineEmpty = true;
			}
			if (!lineEmpty) {
				x += horizontalSpacing;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineEmpty = false;
		}
	}
}

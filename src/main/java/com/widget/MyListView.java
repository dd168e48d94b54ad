/*
 * Makes a ListView report the full height of all its rows, so an enclosing scrolling parent does
 * all the scrolling.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView: 高度按全部条目量出, 不再自己滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限(AT_MOST 取最大值), 让列表把所有条目都量进去
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shifted value fits in the 30 size bits of a MeasureSpec, because the top two bits
		// hold the mode. The list then measures to the sum of its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

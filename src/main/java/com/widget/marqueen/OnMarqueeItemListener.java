/*
 * Callback the factory runs once for each holder while it builds items in setData.
 */
package com.widget.marqueen;

import android.view.View;

/**
 * 每个条目的视图刚生成并和它的数据绑定时回调一次, 可在这里再修改视图。
 */
public interface OnMarqueeItemListener<V extends View, E> {
    void onBind(MarqueeFactory.ViewHolder<V, E> holder);
}

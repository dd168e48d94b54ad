/*
 * Turns a data list into one view per item for a MarqueeView. setData rebuilds the holder list and
 * binds each new view through the listener. If a view is attached, it then tells that view to
 * replace its children. MarqueeView pulls the views through getMarqueeViews, and setMarqueeFactory
 * links the two so that later setData calls reach the view.
 */
package com.widget.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 MarqueeView 生成条目视图: 每个数据一个视图, 按数据顺序轮播。
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context context;
    private OnMarqueeItemListener<T, E> itemListener;
    /**
     * Holds one holder per data item, in data order. A holder's position is its index in this
     * list.
     */
    private final List<ViewHolder<T, E>> holders = new ArrayList<>();
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    /** 为一条数据生成视图 */
    protected abstract T generateMarqueeItemView(E data);

    /**
     * 先设监听再 setData, 监听才能收到每个条目的绑定回调。
     */
    public void setOnMarqueeItemListener(OnMarqueeItemListener<T, E> listener) {
        this.itemListener = listener;
    }

    /**
     * 按数据重新生成全部条目; 已交给 MarqueeView 的话, 它随即换成新条目。
     */
    public void setData(List<E> data) {
        // Old views are dropped and new ones are generated on every call. Passing null or an empty
        // list leaves no items.
        holders.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                E item = data.get(i);
                ViewHolder<T, E> holder = new ViewHolder<>(generateMarqueeItemView(item), item, i);
                holders.add(holder);
                // A listener set after this call never sees these holders, which is why the order
                // matters.
                if (itemListener != null) {
                    itemListener.onBind(holder);
                }
            }
        }
        // Only a factory already attached refreshes a view. Before attachment, setMarqueeFactory
        // pulls the items itself.
        if (marqueeView != null) {
            marqueeView.refreshItems();
        }
    }

    /**
     * Returns a new list on each call, so callers can iterate it while the holders are rebuilt.
     */
    List<T> getMarqueeViews() {
        List<T> views = new ArrayList<>();
        for (ViewHolder<T, E> holder : holders) {
            views.add(holder.view);
        }
        return views;
    }

    /**
     * Called with null when a view switches to another factory, so the old factory stops
     * refreshing it.
     */
    void attachToMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    /** 一个条目: 视图、数据和它在数据里的位置 */
    public static class ViewHolder<V extends View, E> {
        public final V view;
        public final E data;
        public final int position;

        ViewHolder(V view, E data, int position) {
            this.view = view;
            this.data = data;
            this.position = position;
        }
    }
}

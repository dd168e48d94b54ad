/*
 * Click listener that starts load-more on the LoadMoreListView it was built with.
 */
package com.activity.shop;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

    final LoadMoreListView listView;

    LoadMoreClickListener(LoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.startLoadMore();
    }
}

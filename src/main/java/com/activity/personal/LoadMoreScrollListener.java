/*
 * Adds a loading footer and starts a DelayedScrollTask thread when the list is scrolled to its
 * last item, if the page after the current one is within loadThreshold. hasMore works as a latch:
 * it is cleared when the footer goes on, and set again when the footer comes off here or in
 * MessageHandler.
 */
package com.activity.personal;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class LoadMoreScrollListener implements OnScrollListener {
	final MyMessageActivity activity;

	LoadMoreScrollListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount > visibleItemCount && activity.offset > 0) {
			if (activity.listView2.getLastVisiblePosition() + 1 == totalItemCount
					&& totalItemCount > 0) {
				int currentPageIndex = 0;
				// The page count rounds up: 25 items with pageSize 10 give 3 pages, so page 4 is
				// the target.
				if (totalItemCount % activity.pageSize == 0) {
					currentPageIndex = totalItemCount / activity.pageSize;
				} else {
					currentPageIndex = totalItemCount / activity.pageSize + 1;
				}

				int targetPageIndex = currentPageIndex + 1;
				if ( targetPageIndex  <= activity.loadThreshold ) {//大于载入阈值后就不再自动
					if (activity.hasMore) {
						activity.hasMore = false;
						activity.listView2.addFooterView(activity.footerView,
								null, false);
						new Thread( new DelayedScrollTask(
								this)).start();
					}
				}
			}
		} else {
			if (activity.listView2.getFooterViewsCount() > 0) {
				activity.listView2.removeFooterView(activity.footerView);
				activity.hasMore = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState
				+ ")");
	}
}

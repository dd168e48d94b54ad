/*
 * Drives paged loading for SearchActivity. When the last row is visible and moduleInfos holds
 * fewer entries than currentPage, it adds loadingFooter and starts a SearchLoader thread.
 * canLoadMore must be true for a load to start and is cleared here, so only one thread starts per
 * trigger.
 */
package com.activity.newpage;

import android.util.Log;
import android.widget.AbsListView;

final class SearchScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final SearchActivity activity;

    SearchScrollListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // j is the visible row count and k the total. The else branch handles lists that fit on
        // screen, or a zero total, by dropping the footer and setting canLoadMore back to true.
        if(k > j && activity.currentPage > 0)
        {
            // For example, with a total of 30, 20 results held and last visible position 19, 19 +
            // 1 == 20 starts a load.
            if(activity.moduleListView.getLastVisiblePosition() + 1 == k && k > 0 && activity.moduleInfos.size() < activity.currentPage && activity.canLoadMore)
            {
                activity.canLoadMore = false;
                activity.moduleListView.addFooterView(activity.loadingFooter, null, false);
                (new Thread(new SearchLoader(this))).start();
            }
        } else
        if(activity.moduleListView.getFooterViewsCount() > 0)
        {
            activity.moduleListView.removeFooterView(activity.loadingFooter);
            activity.canLoadMore = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        Log.i("MainActivity", (new StringBuilder()).append("onScrollStateChanged(scrollState=").append(i).append(")").toString());
    }
}

/*
 * Drives paged loading for AdvertDetailActivity. When the last row is in view and the activity
 * holds fewer items than activity.count, it adds a footer view and starts an AdvertDetailLoader
 * thread. The activity's loading flag must be true for a load to start and is cleared here, so
 * repeated scroll events start only one thread.
 */
package com.activity.newpage;

import android.util.Log;
import android.widget.AbsListView;

final class AdvertDetailScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final AdvertDetailActivity activity;

    AdvertDetailScrollListener(AdvertDetailActivity advertdetailactivity)
    {
        activity = advertdetailactivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // j is the visible row count and k the total. The else branch covers lists that fit on
        // screen, or a zero count: it removes the footer and sets loading back to true.
        if(k > j && activity.count > 0)
        {
            // For example, with count 45, 20 items held and last visible position 19, 19 + 1 ==
            // 20, so a load starts.
            if(activity.listView.getLastVisiblePosition() + 1 == k && k > 0 && activity.moduleInfos.size() < activity.count && activity.loading)
            {
                activity.loading = false;
                activity.listView.addFooterView(activity.footerView, null, false);
                (new Thread(new AdvertDetailLoader(this))).start();
            }
        } else
        if(activity.listView.getFooterViewsCount() > 0)
        {
            activity.listView.removeFooterView(activity.footerView);
            activity.loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        Log.i("MainActivity", (new StringBuilder()).append("onScrollStateChanged(scrollState=").append(i).append(")").toString());
    }
}

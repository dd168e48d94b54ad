/*
 * Background task started by AdvertDetailScrollListener: it sleeps 1.5 seconds, then asks the
 * listener's activity to load more module info using the activity's current page, homeId and
 * moduleType.
 */
package com.activity.newpage;

class AdvertDetailLoader
    implements Runnable
{

    final AdvertDetailScrollListener listener;

    AdvertDetailLoader(AdvertDetailScrollListener advertdetailscrolllistener)
    {
        listener = advertdetailscrolllistener;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(1500L);
        }
        catch(InterruptedException interruptedexception)
        {
            // An interrupt only prints the trace; the load below still runs.
            interruptedexception.printStackTrace();
        }
        listener.activity.loadMoreModuleInfo("7", (new StringBuilder()).append("").append(listener.activity.page).toString(), listener.activity.homeId, listener.activity.moduleType);
    }
}

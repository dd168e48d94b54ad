/*
 * Mirrors a WebView's load progress on a progress bar that AdvertisementActivity supplies. Each
 * progress callback either hides the bar at 100 or shows it with the current value.
 */
package com.activity.advertisement;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class AdProgressChromeClient extends WebChromeClient
{
    final AdvertisementActivity activity;
    final ProgressBar progressBar;

    AdProgressChromeClient(AdvertisementActivity activity, ProgressBar progressBar)
    {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        // Any value of 100 or more counts as finished, so the bar disappears instead of sitting
        // full.
        if (progress >= 100)
        {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Brings the bar back when a new load starts after an earlier page has finished and
            // hidden it.
            if (View.INVISIBLE == this.progressBar.getVisibility())
            {
                this.progressBar.setVisibility(View.VISIBLE);
            }
            this.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }

}

/*
 * Turns a download started in the ad activity's WebView into an ACTION_VIEW intent for the same
 * URL, and starts it from that activity so another app fetches the file.
 */
package com.activity.advertisement;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download started from the ad page (e.g. an APK link) is handed to the system browser, since
 * the page's WebView cannot save files itself.
 */
class AdDownloadListener implements DownloadListener
{
    final AdvertisementActivity activity;

    AdDownloadListener(AdvertisementActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength)
    {
        try
        {
            // Only the URL is forwarded; the user agent, content disposition, MIME type and length
            // are ignored, so the receiving app decides on its own how to download.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // No browser installed: the download is dropped.
            e.printStackTrace();
        }
    }
}

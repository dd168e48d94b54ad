/*
 * Turns a download from HomePageWebActivity's WebView into an ACTION_VIEW intent for the same URL,
 * started from that activity.
 */
package com.activity.newpage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download started from the special page (e.g. an APK link) is handed to the system browser,
 * since the page's WebView cannot save files itself.
 */
class WebDownloadListener implements DownloadListener {
    final HomePageWebActivity activity;

    WebDownloadListener(HomePageWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        try {
            // Only the URL is forwarded; user agent, content disposition, MIME type and length are
            // dropped, and the receiving app chooses how to fetch the file.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser installed: the download is dropped.
            e.printStackTrace();
        }
    }
}

/*
 * Mirrors the WebView's load progress on the description page's progress bar. Once loading reaches
 * 100, it re-enables network images if the activity has set webLoaded.
 */
package com.activity.bookInfo;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

class BookDescProgressClient extends WebChromeClient {
	final BookDescActivity activity;
	final ProgressBar progressBar;
	final WebSettings settings;

	BookDescProgressClient(BookDescActivity activity, ProgressBar progressBar, WebSettings settings) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.settings = settings;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden; webLoaded is cleared after unblocking images, so the unblock
		// runs once for each time the flag is set.
		if (newProgress >= 100) {
			progressBar.setVisibility(View.INVISIBLE);
			if (activity.webLoaded) {
				settings.setBlockNetworkImage(false);
				activity.webLoaded = false;
			}
		} else {
			// Below 100 a hidden bar is shown again, so a reload after completion makes it
			// reappear.
			if (View.INVISIBLE == progressBar.getVisibility()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}

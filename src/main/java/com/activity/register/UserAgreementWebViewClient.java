/*
 * WebViewClient for UserAgreementActivity that loads every followed link in the same WebView.
 * Returning true tells WebView the navigation was handled here.
 */
package com.activity.register;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UserAgreementWebViewClient extends WebViewClient {
  final UserAgreementActivity activity;

  UserAgreementWebViewClient(UserAgreementActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }
}

/*
 * Global-layout listener that infers the soft-keyboard state from how much shorter rootLayout is
 * than the window's root view. It hides or shows RegisterActivity's login, agreement and dorritec
 * views to match, and calls adjustLayout on the scroll view while the keyboard is up.
 */
package com.activity.register;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.common.Constant;
import com.utils.Util;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final RelativeLayout rootLayout;
  final RelativeLayout innerLayout;
  final RegisterActivity activity;

  KeyboardLayoutListener(RegisterActivity activity, RelativeLayout rootLayout,
      RelativeLayout innerLayout) {
    this.activity = activity;
    this.rootLayout = rootLayout;
    this.innerLayout = innerLayout;
  }

  @Override
  public void onGlobalLayout() {
    // For example, a 1920 px root view over a 1100 px layout gives 820, which is above 100 and is
    // treated as keyboard shown; a difference of 100 or less is treated as hidden.
    int heightDiff =
        rootLayout.getRootView().getHeight() - rootLayout.getHeight();

    // a large height difference means the soft keyboard is showing
    if (heightDiff > 100) {
      activity.loginView.setVisibility(View.GONE);
      activity.agreementLayout.setVisibility(View.GONE);
      activity.dorritecLayout.setVisibility(View.GONE);
      activity.adjustLayout(activity.scrollView, innerLayout);
    } else {
      activity.agreementLayout.setVisibility(View.VISIBLE);
      activity.loginView.setVisibility(View.VISIBLE);

      // With the keyboard hidden, dorritecLayout comes back only when the build is neither the
      // h_mi test channel nor a Mi channel.
      if (TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiChannel()) {
        activity.dorritecLayout.setVisibility(View.GONE);
      } else {
        activity.dorritecLayout.setVisibility(View.VISIBLE);
      }
    }
  }
}

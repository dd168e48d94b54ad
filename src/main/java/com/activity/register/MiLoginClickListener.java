/*
 * Click handler that shows a loading HUD and starts the Xiaomi SDK login, passing RegisterActivity
 * as both context and callback. miLoginInProgress blocks repeat clicks, and this class never
 * clears it.
 */
package com.activity.register;

import android.view.View;

import com.zenranex.ssswynr.google.R;

class MiLoginClickListener implements View.OnClickListener {

  final RegisterActivity activity;

  MiLoginClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (!activity.miLoginInProgress) {
      activity.progressHud.showWithStatus(activity.getString(R.string.In_the_load));
      activity.miLoginInProgress = true;
      com.xiaomi.gamecenter.sdk.c.a().a(activity, activity);
    }
  }
}

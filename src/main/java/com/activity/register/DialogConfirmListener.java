/*
 * Dialog button listener that, whatever button index it receives, hands control to
 * RegisterActivity.handleLoginType().
 */
package com.activity.register;

import android.content.DialogInterface;

class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

  final RegisterActivity activity;

  DialogConfirmListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.handleLoginType();
  }
}

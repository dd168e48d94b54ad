/*
 * WeChat login button handler. It shows a toast and stops when the WeChat app is not installed.
 * Otherwise, only while activity.hudHidden is true, it clears the session and starts WeChat login,
 * so clicks made while the HUD is showing do nothing.
 */
package com.activity.register;

import android.view.View;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class WeChatCheckClickListener implements View.OnClickListener {
  final RegisterActivity activity;

  WeChatCheckClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    boolean isClientInstalled = MyApplication.getInstance().wxApi.isWXAppInstalled();
    if (!isClientInstalled) { // 如果未安装
      activity.showToast(activity.getString(R.string.Please_install_WeChat_first)); // 未安装微信客户端!
      return;
    }
    if (activity.hudHidden) {
      activity.clearSession();
      activity.startWeixinLogin();
    }
  }
}

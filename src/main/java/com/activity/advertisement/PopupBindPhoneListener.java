/*
 * Handles the bind-phone button in AdvertisementActivity's popup by moving the user to phone
 * verification.
 */
package com.activity.advertisement;

import android.view.View;

import com.activity.bindphone.BindPhoneActivity;

class PopupBindPhoneListener implements View.OnClickListener
{
    final AdvertisementActivity activity;

    PopupBindPhoneListener(AdvertisementActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The popup is dismissed before finishing so it does not outlive the activity window; then
        // the advertisement page closes and the phone binding screen opens.
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing())
        {
            this.activity.popupWindow.dismiss();
        }
        // 跳转手机认证界面
        this.activity.finish();
        this.activity.openActivity(BindPhoneActivity.class);
    }
}

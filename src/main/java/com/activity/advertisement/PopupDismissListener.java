/*
 * Close button of the AdvertisementActivity popup: it hides the popup only and leaves the
 * advertisement page open.
 */
package com.activity.advertisement;

import android.view.View;

class PopupDismissListener implements View.OnClickListener
{
    final AdvertisementActivity activity;

    PopupDismissListener(AdvertisementActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // 关闭PopupWindow
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing())
        {
            this.activity.popupWindow.dismiss();
        }
    }

}

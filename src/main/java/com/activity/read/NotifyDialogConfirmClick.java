/*
 * Confirm button for the chuanyue notice: closes chuanyuePopup and stores CHUANYUE_NOTIFY_STATE as
 * true in preferences.
 */
package com.activity.read;

import android.view.View;

import com.app.MyApplication;

class NotifyDialogConfirmClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    NotifyDialogConfirmClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // There is no null check, so chuanyuePopup must exist before this click runs.
        if (activity.chuanyuePopup.isShowing()) {
            activity.chuanyuePopup.dismiss();
        }
        MyApplication.getInstance().preferencesEditor.putBoolean("CHUANYUE_NOTIFY_STATE", true);
        MyApplication.getInstance().preferencesEditor.commit();
    }
}

/*
 * Click handler that opens PickPhotoActivity for a result under request code 0. It passes
 * limit_count 1 and Select_Photo_Type 3, and closes the popup if it is showing. The picked result
 * returns through the activity's onActivityResult.
 */
package com.activity.personal;

import android.content.Intent;
import android.view.View;

import com.widget.pickphoto.PickPhotoActivity;

class PickPhotoClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    PickPhotoClickListener(PersonalInfoActivity personalInfoActivity) {
        this.activity = personalInfoActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("limit_count", 1);
        intent.putExtra("Select_Photo_Type", 3);
        intent.setClass(this.activity, PickPhotoActivity.class);
        this.activity.startActivityForResult(intent, 0);
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}
